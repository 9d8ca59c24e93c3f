/*
 * Keeps the SeminarView that a seminar grid cell binds its data into.
 */
package com.synotia.lemon.seminar.adapter

import androidx.recyclerview.widget.RecyclerView

class SeminarVH(val seminarView: SeminarView) : RecyclerView.ViewHolder(seminarView)
