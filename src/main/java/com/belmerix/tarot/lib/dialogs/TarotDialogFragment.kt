package com.belmerix.tarot.lib.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class TarotDialogFragment : DialogFragment() {

	/**
	 * The listener lives only in this field, not in the arguments, so after the fragment is
	 * recreated it is null and setupViews is skipped.
	 */
	private var listener: Listener? = null

	interface Listener {
		fun setupViews(dialog: Dialog, view : View) : Unit
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// Fails fast when the fragment was built without newInstance, since no layout id can be
		// read from the arguments.
		val layoutResId = arguments?.getInt("layoutResId") ?: throw NullPointerException()
		val view = View.inflate(requireActivity(), layoutResId, null)

		val builder = AlertDialog.Builder(requireActivity())
		builder.setView(view)
		builder.setCancelable(false)

		val dialog = builder.create()

		// Cancelable is set on both the builder and the created dialog, so neither back nor an
		// outside touch dismisses it, unless the listener was lost when the fragment was recreated.
		dialog.setCancelable(false)
		dialog.setCanceledOnTouchOutside(false)

		if (listener == null) {
			isCancelable = true
			dialog.setCanceledOnTouchOutside(true)
		}

		listener?.setupViews(dialog, view)

		return dialog
	}

	companion object {

		fun newInstance(layoutResId : Int, listener: Listener) : TarotDialogFragment {
			val args = Bundle()
			args.putInt("layoutResId", layoutResId)

			val fragment = TarotDialogFragment()
			fragment.arguments = args
			fragment.listener = listener

			return fragment
		}
	}
}
