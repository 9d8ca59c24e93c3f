/*
 * Declares three internal constants that name kinds of training package.
 */
package com.synotia.lemon.wbt.internal

internal enum class WBTType {
  NO_PROGRESS_TRACKING,
  ARTICULATE_RISE_X_API,
  STORYLINE
}
