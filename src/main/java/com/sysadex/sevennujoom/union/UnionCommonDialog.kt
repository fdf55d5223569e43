/*
 * Builds a themed dialog from one fixed layout. Callers chain Builder setters to store a title, a
 * message, button texts with listeners or a custom content view, then call create once. create
 * inflates the layout, fills each part from the stored values or hides it when its value is empty,
 * and wires the buttons so each click cancels the dialog before running the caller's listener. The
 * Builder keeps its values after create, so later setter calls only affect dialogs made by later
 * create calls.
 */
package com.sysadex.sevennujoom.union

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.annotation.StringRes
import android.support.annotation.StyleRes
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.sysadex.haahi.R

class UnionCommonDialog : Dialog {

    constructor(context: Context) : super(context)

    /**
     * create always uses this constructor with R.style.Dialog, so the theme is fixed for dialogs
     * made by the Builder.
     */
    constructor(context: Context, @StyleRes themeResId: Int) : super(context, themeResId)

    /**
     * The context supplies both the string resources read by the setters and the inflater used in
     * create.
     */
    class Builder(private val context: Context) {

        private var title: String? = null
        private var message: String? = null
        private var positiveButtonText: String? = null
        private var negativeButtonText: String? = null
        private var contentView: View? = null
        private var positiveButtonClickListener: DialogInterface.OnClickListener? = null
        private var negativeButtonClickListener: DialogInterface.OnClickListener? = null

        /**
         * Set the Dialog message from String
         */
        fun setMessage(message: String): Builder {
            this.message = message
            return this
        }

        /**
         * Set the Dialog message from resource
         */
        fun setMessage(@StringRes resId: Int): Builder {
            this.message = context.getText(resId) as String
            return this
        }

        /**
         * Set the Dialog title from String
         */
        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        /**
         * Set the Dialog title from resource
         */
        fun setTitle(@StringRes resId: Int): Builder {
            this.title = context.getText(resId) as String
            return this
        }

        /**
         * Set the positive button text and its listener
         */
        fun setPositiveButton(positiveButtonText: String,

                              listener: DialogInterface.OnClickListener): Builder {
            this.positiveButtonText = positiveButtonText
            this.positiveButtonClickListener = listener
            return this
        }

        fun setPositiveButton(
                @StringRes resId: Int,
                listener: DialogInterface.OnClickListener): Builder {
            this.positiveButtonText = context.getText(resId) as String
            this.positiveButtonClickListener = listener
            return this
        }

        /**
         * Set the negative button text and its listener
         */
        fun setNegativeButton(negativeButtonText: String,
                              listener: DialogInterface.OnClickListener): Builder {
            this.negativeButtonText = negativeButtonText
            this.negativeButtonClickListener = listener
            return this
        }

        fun setNegativeButton(
                @StringRes resId: Int,
                listener: DialogInterface.OnClickListener): Builder {
            this.negativeButtonText = context.getText(resId) as String
            this.negativeButtonClickListener = listener
            return this
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         */
        fun setContentView(view: View): Builder {
            this.contentView = view
            return this
        }

        // sets the title from a string resource
        fun setOnDismissListener(@StringRes resId: Int): Builder {
            // This writes the same field as setTitle, so whichever of the two is called last
            // decides the title.
            this.title = context.getText(resId) as String
            return this
        }

        /**
         * Create the custom Dialog.
         */
        fun create(flag: Boolean): UnionCommonDialog? {
            val inflater = context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dialog = UnionCommonDialog(context, R.style.Dialog)
            // Because create can return null here, callers get a nullable dialog and must check it
            // before calling show.
            if (inflater == null) return null

            // Inflated with no parent, so the layout gets its size from the params passed to
            // addContentView below.
            val layout = inflater.inflate(R.layout.dialog_union_common, null)
            val viewHolder = ViewHolder(layout)
            dialog.addContentView(layout, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // set the title
            if (!TextUtils.isEmpty(title)) {
                viewHolder.mTvTitle!!.setText(title)
            } else {
                // if no title set the title invisible
                viewHolder.mTvTitle!!.setVisibility(View.GONE)
            }

            // set the content message
            if (!TextUtils.isEmpty(message)) {
                // Priority is message, then content view, then nothing. For example, with message
                // "Saved" and a content view, only "Saved" shows; with message "" and a content
                // view, the content area is replaced by that view.
                viewHolder.mTvMessage!!.setText(message)
            } else if (contentView != null) {
                // if no message set, add the contentView to the dialog body
                viewHolder.mLlContent!!.removeAllViews()
                // The background is cleared so the custom view is shown with its own background
                // rather than the layout's.
                viewHolder.mLlContent!!.setBackgroundResource(R.color.transparent)
                viewHolder.mLlContent!!.addView(contentView, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            } else {
                // With neither a message nor a content view, only the message text is hidden; the
                // content container itself stays in the layout.
                viewHolder.mTvMessage!!.setVisibility(View.GONE)
            }

            if (!TextUtils.isEmpty(positiveButtonText)) {
                viewHolder.mTvPositiveButton!!.setText(positiveButtonText)
                // The setters take a non-null listener, so a button text set through them always
                // comes with a listener.
                if (positiveButtonClickListener != null) {
                    viewHolder.mTvPositiveButton!!
                            .setOnClickListener {
                                // cancel runs before the listener, so the dialog is already
                                // closing when onClick receives it along with BUTTON_POSITIVE.
                                dialog.cancel()
                                positiveButtonClickListener!!.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                            }
                }
            } else {
                // if no confirm button just set the visibility to GONE
                viewHolder.mTvPositiveButton!!.setVisibility(View.GONE)
            }
            // set the cancel button
            if (!TextUtils.isEmpty(negativeButtonText)) {
                viewHolder.mTvNegativeButton!!.setText(negativeButtonText)
                // Unlike the positive button, this click handler is attached whenever there is
                // text, so the button cancels the dialog even without a listener.
                viewHolder.mTvNegativeButton!!
                        .setOnClickListener {
                            dialog.cancel()
                            if (negativeButtonClickListener != null) {
                                negativeButtonClickListener!!.onClick(dialog, DialogInterface.BUTTON_NEGATIVE)
                            }
                        }
            } else {
                // if no cancel button just set the visibility to GONE
                viewHolder.mTvNegativeButton!!.setVisibility(View.GONE)
            }

            // With no button text at all, the button row and its divider are hidden, so no empty
            // bar is left under the body.
            if (TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(negativeButtonText)) {
                viewHolder.mLlButtonContent!!.setVisibility(View.GONE)
                viewHolder.mViewLine!!.setVisibility(View.GONE)
            }
            // Sets the filled layout as the dialog's content only after every part has been set up
            // or hidden.
            dialog.setContentView(layout)
            // One flag controls both outside taps and the back key; with false and no button text,
            // the dialog can only be closed from code.
            dialog.setCanceledOnTouchOutside(flag)
            dialog.setCancelable(flag)
            return dialog
        }

        // Each view is looked up once by id. create dereferences every field with !!, so the
        // layout must contain all seven ids, or create throws a NullPointerException.
        internal class ViewHolder(view: View) {
            var mTvTitle: TextView? = view.findViewById(R.id.tv_title) as TextView?
            var mTvMessage: TextView? = view.findViewById(R.id.tv_message) as TextView?
            var mLlContent: LinearLayout? = view.findViewById(R.id.ll_content) as LinearLayout?
            var mTvNegativeButton: Button? = view.findViewById(R.id.tv_negativeButton) as Button?
            var mTvPositiveButton: Button? = view.findViewById(R.id.tv_positiveButton) as Button?
            var mLlButtonContent: LinearLayout? = view.findViewById(R.id.ll_button_conten) as LinearLayout?
            var mViewLine: View? = view.findViewById(R.id.view_line)
        }


    }

}
