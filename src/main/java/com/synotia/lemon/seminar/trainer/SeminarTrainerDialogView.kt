/*
 * Shows a trainer's image, title, name, organizer, contact data and description. The layout is
 * inflated into the view at construction. open then fills the fields and sends both the close
 * button and a tap on the layout root to the given callback.
 */
package com.synotia.lemon.seminar.trainer

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.synotia.lemon.R
import com.synotia.lemon.images.GlideApp
import com.synotia.lemon.persistence.Trainer
import com.synotia.lemon.view.CircleImageView
import me.saket.bettermovementmethod.BetterLinkMovementMethod

/**
 * There is only a Context constructor, so this view can be built from code but not from XML.
 */
@SuppressLint("ViewConstructor")
class SeminarTrainerDialogView(
	context: Context
) : FrameLayout(context) {

	init {
		LayoutInflater.from(context).inflate(R.layout.view_trainer_detail, this, true)
	}

	fun open(trainer: Trainer, onClose: () -> Unit) {
		// Set image
		if (trainer.detailImageUrl != null) {
			// Without a detail image URL nothing is loaded, so the image view keeps what it
			// already shows.
			GlideApp.with(context)
				.load(trainer.detailImageUrl)
				.error(R.drawable.layer_list_chat_profile)
				.into(findViewById<CircleImageView>(R.id.seminar_trainer_image))
		}

		// Set rest of data
        val fullTrainerName = "${trainer.firstName} ${trainer.lastName}"
		findViewById<TextView>(R.id.seminar_trainer_title).text = trainer.title
		findViewById<TextView>(R.id.seminar_trainer_name).text = fullTrainerName
		findViewById<TextView>(R.id.seminar_trainer_company).text = trainer.organizer
		findViewById<TextView>(R.id.seminar_trainer_mail).apply { text = trainer.email; linkState() }
		findViewById<TextView>(R.id.seminar_trainer_phone).apply { text = trainer.phone; linkState() }
		findViewById<TextView>(R.id.seminar_trainer_description).apply { text = trainer.description; linkState() }

		// Close on btn press
		findViewById<ImageButton>(R.id.seminar_trainer_button_close).setOnClickListener { onClose() }

		// Close on tap outside of trainer content
		findViewById<RelativeLayout>(R.id.root).setOnClickListener { onClose() }
	}

    /**
     * Linkify works on the current text, so this must run after the text is set.
     */
    private fun TextView.linkState() {
	    setTextIsSelectable(true)
	    BetterLinkMovementMethod.linkify(15, this)
    }
}
