/*
 * Shows a skin preview image from a URL in a full-screen, borderless dialog that closes on a tap.
 * onCreate stretches the window, hides the system bars and inflates the layout. It then hands a
 * Glide request to a DrawableImageViewTarget whose callbacks switch between the loading, error and
 * image views as the load moves through its states.
 */
package com.nearme.note.skin

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.nearme.note.util.glideWithAvailable
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers

open class PreviewDialog(context: Context, private val mPreviewUrl:String, skinBoard:View) :
	AlertDialog(context) {

	private val mContext = context

	/**
	 * Dereferences window with !!, so call it only once the dialog has a window, as onCreate does.
	 * The flags lay content under the bars and keep them hidden until the user swipes.
	 */
	private fun hideSystemUI() {
		val decorView = window!!.decorView
		decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				or View.SYSTEM_UI_FLAG_FULLSCREEN
				or View.SYSTEM_UI_FLAG_IMMERSIVE)
		window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
		window?.setNavigationBarColor(Color.TRANSPARENT)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val decor = window?.decorView
		decor?.setPadding(0, 0, 0, 0)
		// -1 is MATCH_PARENT, so the window fills the screen in both directions.
		window?.setLayout(-1, -1)
		hideSystemUI()
		val view = layoutInflater.inflate(R.layout.dialog_skin_preview, null)
		val previewImage = view.findViewById<ImageView>(R.id.previewImage)
		val loading = view.findViewById<View>(R.id.loading)
		val error = view.findViewById<View>(R.id.load_error)
		val listener = object : DrawableImageViewTarget(previewImage) {

			override fun onLoadFailed(errorDrawable: Drawable?) {
				super.onLoadFailed(errorDrawable)
				NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onLoadFailed")
				loading.visibility = View.GONE
				error.visibility = View.VISIBLE
			}

			// Each new load resets the dialog to the spinner alone, hiding any earlier image or
			// error.
			override fun onLoadStarted(placeholder: Drawable?) {
				super.onLoadStarted(placeholder)
				NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onLoadStarted")
				loading.visibility = View.VISIBLE
				previewImage.visibility = View.GONE
				error.visibility = View.GONE
			}

			override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
				super.onResourceReady(resource, transition)
				NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onResourceReady")
				loading.visibility = View.GONE
				previewImage.visibility = View.VISIBLE
			}
		}
		// glideWithAvailable returns a nullable builder. When it is null, no request starts, no
		// callback runs, and the views keep the visibility set in the layout.
		val requestBuilder: RequestBuilder<Drawable>? = mContext.glideWithAvailable()?.load(mPreviewUrl)
		requestBuilder?.into(listener)
		// A tap on the inflated root view dismisses the dialog.
		view.setOnClickListener { this@PreviewDialog.dismiss() }
		setContentView(view)
		window?.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.skin_preview_background))
	}

	companion object {
		const val TAG = "PreviewDialog"
	}
}
