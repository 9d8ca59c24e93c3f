/*
 * Shows a dialog-styled panel inside an existing ViewGroup rather than in a separate window: it
 * inflates R.layout.dialog, fills it in, and adds it as a child of rootView. Builder gathers
 * titles, texts, callbacks and style choices in mutable fields, and show() hands them all to
 * showPopupDialog on a new PopupDialog. showPopupDialog picks which of several pre-built button
 * views in the layout to use, makes them visible, attaches click handlers, and adds the view to
 * rootView. The handlers, close(), enablePrimaryButton and updatePrimaryButtonText all act on that
 * inflated view, so they are only meaningful after show() has run.
 */
package com.synotia.lemon.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.text.util.LinkifyCompat
import com.synotia.lemon.R

class PopupDialog(
    private val context: Context,
    // view that the dialog will get added to
    private val rootView: ViewGroup,
) {

    /**
     * Assigned only in showPopupDialog; calling close() before that throws
     * UninitializedPropertyAccessException, and a second showPopupDialog call on the same instance
     * replaces it, leaving the earlier view attached.
     */
    private lateinit var dialogView: View
    /**
     * Chooses which of two differently styled Button views in the layout a button's text and
     * handler go to; it does not restyle a single view.
     */
    enum class ButtonColorConfig {
        PRIMARY, SECONDARY
    }

    /**
     * Chooses between two separate sets of info views in the layout; only TOP has a text view for
     * the extra info text.
     */
    enum class InfoButtonPosition {
        TOP, BOTTOM
    }

    /**
     * Every setter mutates this builder and returns it, so the last call for a field wins. Each
     * show() builds a new PopupDialog and inflates a new view, so calling show() twice adds two
     * panels to rootView.
     */
    class Builder(
        private val context: Context,
        // view that the dialog will get added to
        private val rootView: ViewGroup,
    ){
        /**
         * Empty strings mean "not set": showPopupDialog hides the title when it is empty and shows
         * a button only when its text is non-empty.
         */
        private var title: String = ""
        private var body: String = ""
        /**
         * Only consulted when a customView is set; without one the body is always shown.
         */
        private var alwaysShowBodyText: Boolean = false
        private var primaryButtonTxt: String = ""
        private var primaryCallback: () -> Unit = {}
        private var primaryButtonColorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY
        /**
         * When true the dialog is removed before the primary callback runs; when false it stays
         * open and the callback may call close() itself.
         */
        private var closeDialogOnPrimaryButtonClick: Boolean = true
        /**
         * Only decides whether the close button is visible; nothing else blocks dismissal.
         */
        private var isCancelable: Boolean = true
        private var customView: View? = null
        private var footerView: View? = null

        private var secondaryButtonTxt: String = ""
        private var secondaryCallback: () -> Unit = {}
        private var secondaryButtonColorConfig: ButtonColorConfig = ButtonColorConfig.SECONDARY
        private var closeDialogOnSecondaryButtonClick: Boolean = true
        private var xPosition: Float? = null
        private var yPosition: Float? = null
        private var width: Int? = null
        private var height: Int? = null

        private var infoButtonTxt: String = ""
        private var infoCallback: () -> Unit = {}
        private var infoButtonColorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY


        private var closeCallback: () -> Unit = {}


        private var infoButtonPosition: InfoButtonPosition = InfoButtonPosition.BOTTOM
        /**
         * Shown only when the info button is placed at TOP; with BOTTOM this text is dropped.
         */
        private var infoButtonLayoutText: String? = null

        fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun title(@StringRes resId: Int): Builder {
            this.title = context.getString(resId)
            return this
        }

        fun body(body: String): Builder {
            this.body = body
            return this
        }

        fun body(@StringRes resId: Int): Builder {
            this.body = context.getString(resId)
            return this
        }

        fun alwaysShowBodyText(): Builder {
            this.alwaysShowBodyText = true
            return this
        }

        /**
         * Unlike the resource overload, this keeps whatever color config and close flag were set
         * before, so it does not reset them to their defaults.
         */
        fun primaryButton(
            text: String,
            onClick: () -> Unit,
        ): Builder {
            this.primaryButtonTxt = text
            this.primaryCallback = onClick
            return this
        }

        fun isCancelable(
            isCancelable: Boolean,
        ): Builder {
            this.isCancelable = isCancelable
            return this
        }

        fun customView(
            view: View?,
        ): Builder {
            this.customView = view
            return this
        }

        fun customPosition(
            xPosition: Float?,
            yPosition: Float?,
            width: Int?,
            height: Int?,
        ): Builder {
            this.xPosition = xPosition
            this.yPosition = yPosition
            this.width = width
            this.height = height
            return this
        }

        fun footerView(
            view: View?,
        ): Builder {
            this.footerView = view
            return this
        }

        /**
         * A null resId leaves every primary setting unchanged, including the callback, so callers
         * can pass an optional id without branching.
         */
        fun primaryButton(
            @StringRes resId: Int?,
            colorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY,
            closeDialogOnClick: Boolean = true,
            onClick: () -> Unit,
        ): Builder {
            if(resId != null){
                this.primaryButtonTxt = context.getString(resId)
                this.primaryButtonColorConfig = colorConfig
                this.closeDialogOnPrimaryButtonClick = closeDialogOnClick
                this.primaryCallback = onClick
            }
            return this
        }

        /**
         * A null text leaves all secondary settings untouched; an empty string is stored but the
         * button then stays hidden.
         */
        fun secondaryButton(
            text: String?,
            colorConfig: ButtonColorConfig = ButtonColorConfig.SECONDARY,
            closeDialogOnClick: Boolean = true,
            onClick: () -> Unit,
        ): Builder {
            if(text != null){
                this.secondaryButtonTxt = text
                this.secondaryButtonColorConfig = colorConfig
                this.closeDialogOnSecondaryButtonClick = closeDialogOnClick
                this.secondaryCallback = onClick
            }
            return this
        }

        fun secondaryButton(
            @StringRes resId: Int?,
            colorConfig: ButtonColorConfig = ButtonColorConfig.SECONDARY,
            closeDialogOnClick: Boolean = true,
            onClick: () -> Unit,
        ): Builder {
            if(resId != null){
                this.secondaryButtonTxt = context.getString(resId)
                this.secondaryButtonColorConfig = colorConfig
                this.closeDialogOnSecondaryButtonClick = closeDialogOnClick
                this.secondaryCallback = onClick
            }
            return this
        }

        /**
         * layoutTextId is read only when resId is non-null, so the extra text cannot be set
         * without an info button.
         */
        fun infoButton(
            @StringRes resId: Int?,
            colorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY,
            onClick: () -> Unit,
            position: InfoButtonPosition = InfoButtonPosition.BOTTOM,
            layoutTextId: Int? = null,
        ): Builder {
            if(resId != null){
                this.infoButtonTxt = context.getString(resId)
                this.infoButtonColorConfig = colorConfig
                this.infoCallback = onClick
                this.infoButtonPosition = position
                if(layoutTextId != null){
                    this.infoButtonLayoutText = context.getString(layoutTextId)
                }
            }
            return this
        }

        /**
         * The callback runs before the dialog view is removed from rootView.
         */
        fun closeButton(onClick: () -> Unit,
        ): Builder {
            this.closeCallback = onClick
            return this
        }

        /**
         * Arguments are passed by position, so their order must match the parameter list of
         * showPopupDialog.
         */
        fun show(): PopupDialog {
            return PopupDialog(context, rootView).showPopupDialog(
                title,
                body,
                alwaysShowBodyText,
                isCancelable,
                primaryButtonTxt,
                primaryButtonColorConfig,
                closeDialogOnPrimaryButtonClick,
                customView,
                footerView,
                primaryCallback,
                secondaryButtonTxt,
                secondaryButtonColorConfig,
                closeDialogOnSecondaryButtonClick,
                secondaryCallback,
                infoButtonTxt,
                infoButtonColorConfig,
                infoCallback,
                closeCallback,
                infoButtonPosition,
                infoButtonLayoutText,
            )
        }

    }

    /**
     * Inflates with attachToRoot false, so rootView supplies layout params but the view is only
     * attached by the addView at the end, after every child has been configured.
     */
    fun showPopupDialog(
        title: String,
        body: String,
        alwaysShowBodyText: Boolean,
        isCancelable: Boolean,
        primaryButtonTxt: String,
        primaryButtonColorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY,
        closeDialogOnPrimaryButtonClick: Boolean = true,
        customView: View? = null,
        footerView: View? = null,
        onPrimaryCallback: () -> Unit,
        secondaryButtonTxt: String,
        secondaryButtonColorConfig: ButtonColorConfig = ButtonColorConfig.SECONDARY,
        closeDialogOnSecondaryButtonClick: Boolean = true,
        onSecondaryCallback: () -> Unit,
        infoButtonTxt: String,
        infoButtonColorConfig: ButtonColorConfig = ButtonColorConfig.PRIMARY,
        onInfoCallback: () -> Unit,
        onCloseCallback: () -> Unit,
        infoButtonPosition: InfoButtonPosition,
        infoLayoutText: String?
    ): PopupDialog {
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog, rootView, false)

        val closeBtn: ImageButton = dialogView.findViewById(R.id.dialogCloseBtn)
        val positiveBtn: Button = dialogView.findViewById(R.id.dialogPositiveBtn)
        val positiveBtnSecondaryStyle: Button = dialogView.findViewById(R.id.dialogPositiveBtnSecondaryStyle)
        val negativeBtn: Button = dialogView.findViewById(R.id.dialogNegativeBtn)
        val negativeBtnPrimaryStyle: Button = dialogView.findViewById(R.id.dialogNegativeBtnPrimaryStyle)
        // The same InfoButtonPosition picks the button, its secondary-style twin and its layout,
        // e.g. TOP gives dialogInfoBtnTop, dialogInfoBtnSecondaryStyleTop and dialogInfoLayoutTop.
        val infoButton: Button = when (infoButtonPosition) {
            InfoButtonPosition.TOP -> {
                dialogView.findViewById(R.id.dialogInfoBtnTop)
            }
            InfoButtonPosition.BOTTOM -> {
                dialogView.findViewById(R.id.dialogInfoBtn)
            }
        }
        val infoButtonSecondary: Button = when (infoButtonPosition) {
            InfoButtonPosition.TOP -> {
                dialogView.findViewById(R.id.dialogInfoBtnSecondaryStyleTop)
            }
            InfoButtonPosition.BOTTOM -> {
                dialogView.findViewById(R.id.dialogInfoBtnSecondaryStyle)
            }
        }
        val positiveBtnLayout: FrameLayout = dialogView.findViewById(R.id.dialogPositiveBtnLayout)
        val negativeBtnLayout: FrameLayout = dialogView.findViewById(R.id.dialogNegativeBtnLayout)
        val infoLayout: FrameLayout = when (infoButtonPosition) {
            InfoButtonPosition.TOP -> {
                dialogView.findViewById(R.id.dialogInfoLayoutTop)
            }
            InfoButtonPosition.BOTTOM -> {
                dialogView.findViewById(R.id.dialogInfoLayout)
            }
        }
        // Null for BOTTOM, which is why infoLayoutText has no effect with that position.
        val infoLayoutTextView: TextView? = when (infoButtonPosition) {
            InfoButtonPosition.TOP -> {
                dialogView.findViewById(R.id.dialogInfoLayoutText)
            }
            InfoButtonPosition.BOTTOM -> {
                null
            }
        }
        val titleTxt: TextView = dialogView.findViewById(R.id.dialogTitle)
        val bodyTxt: TextView = dialogView.findViewById(R.id.dialogBody)
        val customLayout: RelativeLayout = dialogView.findViewById(R.id.dialogCustomLayout)
        val footerLine = dialogView.findViewById<View>(R.id.dialogFooterLine)
        val footerLayout: RelativeLayout = dialogView.findViewById(R.id.dialogFooterLayout)

        // check if title is empty
        if (title.isNotEmpty()) {
            titleTxt.text = title
        }else{
            titleTxt.visibility = View.GONE
        }
        // check if custom layout is needed
        if (customView == null) {
            // Plain body path: the text is set before LinkifyCompat.addLinks, because addLinks
            // scans the text already in the view; the scrolling movement method lets long bodies
            // scroll inside the TextView.
            bodyTxt.text = body
            bodyTxt.movementMethod = ScrollingMovementMethod()
            LinkifyCompat.addLinks(bodyTxt, Linkify.EMAIL_ADDRESSES or Linkify.WEB_URLS)
            bodyTxt.visibility = View.VISIBLE
            customLayout.visibility = View.GONE
        } else {
            // check if custom layout is needed, and alwaysShowBodyText is false
            if (!alwaysShowBodyText) {
                // With a custom view the body is hidden unless alwaysShowBodyText is set; when
                // kept, it gets its text but neither the scrolling method nor link detection.
                bodyTxt.visibility = View.GONE
            }else{
                bodyTxt.text = body
            }
            customLayout.visibility = View.VISIBLE
            // ViewGroup.addView throws IllegalStateException if customView already has a parent,
            // so the same view cannot be reused while it is still attached elsewhere.
            customLayout.addView(customView)
        }
        // check if footerView is empty
        if (footerView == null){
            footerLine.visibility = View.GONE
            footerLayout.visibility = View.GONE
        }else{
            // Same parent rule as the custom view: footerView must not already be attached to
            // another parent.
            footerLayout.addView(footerView)
        }

        // check if dialog will be cancelable
        closeBtn.visibility = if (isCancelable) View.VISIBLE else View.GONE

        // handle the controls
        closeBtn.setOnClickListener {
            // Runs the caller's callback first, then detaches the panel from rootView.
            onCloseCallback()
            rootView.removeView(dialogView)
        }

        // check if custom primary button text is given
        if (primaryButtonTxt.isNotEmpty()) {
            when (primaryButtonColorConfig) {
                // Example: PRIMARY sends the text and handler to dialogPositiveBtn, SECONDARY to
                // dialogPositiveBtnSecondaryStyle; only the chosen one is made visible by
                // configureButton.
                ButtonColorConfig.PRIMARY -> configureButton(this, positiveBtn, onPrimaryCallback, closeDialogOnPrimaryButtonClick, primaryButtonTxt)
                ButtonColorConfig.SECONDARY -> configureButton(this, positiveBtnSecondaryStyle, onPrimaryCallback, closeDialogOnPrimaryButtonClick, primaryButtonTxt)
            }
            positiveBtnLayout.visibility = View.VISIBLE
        }

        // check if custom negative(?) button text is given
        if (secondaryButtonTxt.isNotEmpty()) {
            when (secondaryButtonColorConfig) {
                // Mirror of the primary case: for the secondary button PRIMARY selects the
                // primary-styled negative view, and SECONDARY selects the default negativeBtn.
                ButtonColorConfig.PRIMARY -> configureButton(this, negativeBtnPrimaryStyle, onSecondaryCallback, closeDialogOnSecondaryButtonClick, secondaryButtonTxt)
                ButtonColorConfig.SECONDARY -> configureButton(this, negativeBtn, onSecondaryCallback, closeDialogOnSecondaryButtonClick, secondaryButtonTxt)
            }
            negativeBtnLayout.visibility = View.VISIBLE
        }

        if(infoButtonTxt.isNotEmpty()) {
            when (infoButtonColorConfig) {
                ButtonColorConfig.PRIMARY -> {
                    configureInfoButton(infoButtonTxt, onInfoCallback, this, infoButton)
                }
                ButtonColorConfig.SECONDARY -> {
                    configureInfoButton(infoButtonTxt, onInfoCallback, this, infoButtonSecondary)
                }
            }
            infoLayout.visibility = View.VISIBLE
        }

        // Both the blank check and the null view check must pass, so text given with BOTTOM
        // placement is silently ignored.
        if(infoLayoutText != null && infoLayoutText.isNotBlank()) {
            if (infoLayoutTextView != null) {
                infoLayoutTextView.text = infoLayoutText
            }
            if (infoLayoutTextView != null) {
                infoLayoutTextView.visibility = View.VISIBLE
            }
        }

        // check if both buttons are configured
        // hide the space between the buttons if one or both buttons are gone
        if(positiveBtnLayout.visibility == View.GONE || negativeBtnLayout.visibility == View.GONE) {
            val space: Space = dialogView.findViewById(R.id.dialogButtonSpace)
            space.visibility = View.GONE
        }

        // Attached last so the panel appears already configured; rootView draws it above children
        // added before it.
        rootView.addView(dialogView)

        return this
    }

    /**
     * When closeDialog is true the view is removed before onClickListener runs, so the callback
     * sees the dialog already gone. Clicking again is harmless because removing a view that is not
     * a child does nothing.
     */
    private fun configureButton(dialog: PopupDialog, button: Button, onClickListener: () -> Unit, closeDialog: Boolean, text: String) {
        button.text = text
        button.setOnClickListener {
            if (closeDialog) {
                dialog.rootView.removeView(dialog.dialogView)
            }

            onClickListener()
        }
        button.visibility = View.VISIBLE
    }

    /**
     * Unlike configureButton, the info button always closes the dialog, and does so after its
     * callback rather than before.
     */
    private fun configureInfoButton(
        text: String,
        onInfoCallback: () -> Unit,
        dialog: PopupDialog,
        button: Button
    ) {
        button.text = text
        button.setOnClickListener {
            onInfoCallback()
            dialog.rootView.removeView(dialog.dialogView)
        }
        button.visibility = View.VISIBLE
    }

    fun enablePrimaryButton(enabled: Boolean) {
        // Searches the whole rootView hierarchy by id, so it only reaches the button while the
        // dialog is attached, and it targets dialogPositiveBtn, the PRIMARY-styled view, whichever
        // style was chosen.
        val positiveBtn: Button = rootView.findViewById(R.id.dialogPositiveBtn)
        positiveBtn.isEnabled = enabled
    }
    fun updatePrimaryButtonText(@StringRes resId: Int) {
        // Same lookup as enablePrimaryButton; the new text comes from a string resource, not a
        // plain string.
        val positiveBtn: Button = rootView.findViewById(R.id.dialogPositiveBtn)
        positiveBtn.text = context.getString(resId)
    }

    fun close(){
        // Removes the most recently inflated view; after a button click has already removed it,
        // this has no further effect.
        rootView.removeView(dialogView)
    }
}
