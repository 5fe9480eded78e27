/*
 * Preference page that binds itself to the plugin's preference store in init, while createContents
 * returns null, so the page adds no controls of its own.
 */
package kr.co.evmevik.eclipseSftp;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class Preference extends PreferencePage implements IWorkbenchPreferencePage {
	
	@Override
	public void init(IWorkbench workbench) {
		setPreferenceStore(Activator.getDefault().getPreferenceStore());		
	}

	@Override
	protected Control createContents(Composite parent) {
		return null;
	}
	
}
