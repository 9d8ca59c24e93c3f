/*
 * One value for each screen a training run can show, from loading through to the result.
 */
package com.synotia.lemon.training.data

/** The screen a training run shows. */
enum class TrainingState {
    LOADING,
    START,
    QUESTIONS,
    DISPLAY_CERTIFICATE,
    RESULT
}
