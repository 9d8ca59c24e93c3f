/*
 * Holds a RecyclerView row's root view with its certificate image and three status icons.
 */
package com.synotia.lemon.certificate

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

class CertVH (
	rootView : View,
	val imageView : ImageView,
	val warningSign : ImageView,
	val stopSign : ImageView,
	val notSynced : ImageView) : RecyclerView.ViewHolder(rootView)
