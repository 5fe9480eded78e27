/*
 * Shows a modal information dialog titled "Confirm Message" over the given shell; the Object
 * overload displays message.toString(), so a null message throws.
 */
package kr.co.evmevik.ecipseSftp.util;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class MessageDialogUtil {

	public static void callMessageDialog(Shell shell, String message){

		MessageDialog.openInformation(
				shell,
				"Confirm Message", 
				message );
	}
	
	public static void callMessageDialog(Shell shell, Object message){

		MessageDialog.openInformation(
				shell,
				"Confirm Message", 
				message.toString() );
	}
}
