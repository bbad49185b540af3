package app.core;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Dialog helper class.
 */
public class DialogHelper {
	/**
	 * Creates dialog for specified title and message using sensible positive and negative buttons.
	 * The callback actions are passed where it's needed, for example, positiveAction goes onto positive button, if set. Same as negativeAction.
	 */
	public static androidx.appcompat.app.AlertDialog createDialog(Context ctx, String title, String mess, DialogInterface.OnClickListener positiveAction) {
		// Delegates with no negative action, so Cancel just dismisses the dialog.
		return createDialog(ctx, title, mess, positiveAction, null);
	}

	/**
	 * Like {@link #createDialog(Context, String, String, DialogInterface.OnClickListener)}, except the negative action.
	 */
	public static androidx.appcompat.app.AlertDialog createDialog(Context ctx, String title, String mess, final DialogInterface.OnClickListener positiveAction, final DialogInterface.OnClickListener negativeAction) {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
		builder.setTitle(title);
		builder.setMessage(mess);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Both buttons always dismiss the dialog, whether or not a callback was given.
				if (positiveAction != null)
					positiveAction.onClick(dialog, which);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (negativeAction != null)
					negativeAction.onClick(dialog, which);
				dialog.dismiss();
			}
		});
		return builder.create();
	}
}
