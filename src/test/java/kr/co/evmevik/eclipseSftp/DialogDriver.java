/*
 * Drives ActionDialogClass through its private widgets, which it reads by reflection through
 * TestSupport.field, and fires their Selection listeners with TestSupport.click as a user's clicks
 * would. Methods build on each other: registerServer first selects the tree's root, and savePath
 * first selects a path row. uploadFolder chains both steps, then presses the upload button.
 */
package kr.co.evmevik.eclipseSftp;

import static kr.co.evmevik.eclipseSftp.TestSupport.click;
import static kr.co.evmevik.eclipseSftp.TestSupport.field;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/** Works the settings dialog's widgets as a user does: select, type, press. */
public class DialogDriver {

	/**
	 * The shell lives on the test thread's display, so each test must dispose it, which the test
	 * classes do after each test.
	 */
	public final Shell shell = new Shell(Display.getCurrent());
	public final ActionDialogClass dialog = new ActionDialogClass(shell);

	public DialogDriver() {
		shell.open();
	}

	/**
	 * The field name must match a field declared by the dialog class itself, and the generic cast
	 * lets callers assign it to any widget type without a check.
	 */
	public <T> T widget(String name) throws Exception {
		return field(dialog, name);
	}

	public String text(String textField) throws Exception {
		return ((Text) widget(textField)).getText();
	}

	public void type(String textField, String value) throws Exception {
		((Text) widget(textField)).setText(value);
	}

	public void choose(String comboField, String value) throws Exception {
		((Combo) widget(comboField)).setText(value);
	}

	public void press(String button) throws Exception {
		click(widget(button));
	}

	public void selectServer(int index) throws Exception {
		Tree tree = widget("serverTree");
		TreeItem root = widget("serverTreeItem");
		// A negative index selects the tree's root item, which the tests use to enter a new
		// server; an index of zero or more picks that registered server below the root.
		tree.setSelection(index < 0 ? root : root.getItem(index));
		// setSelection alone fires no event, so the tree's Selection listener must be run to load
		// the chosen server into the fields.
		click(tree);
	}

	public void selectPath(int index) throws Exception {
		ListViewer paths = widget("configPathListViewer");
		paths.getList().select(index);
		click(paths.getList());
	}

	public void registerServer(String name, String protocol, int port, String password) throws Exception {
		selectServer(-1);
		type("configHostNameText", name);
		type("configHostText", "127.0.0.1");
		// A negative port leaves the field empty, to test how the dialog handles a missing port.
		type("configPortText", port < 0 ? "" : String.valueOf(port));
		choose("configProtocolCombo", protocol);
		type("configUserNameText", "tester");
		type("configUserPasswordText", password);
		press("btnSetSave");
	}

	/**
	 * The tests pass index 0 to add a new path and the index of a saved path, counted from 1, to
	 * edit that one.
	 */
	public void savePath(int index, String name, String localPath, String serverPath, String backup) throws Exception {
		selectPath(index);
		type("configPathNameText", name);
		type("configLocalPathText", localPath);
		type("configServerPathText", serverPath);
		choose("configPathBackupCombo", backup);
		press("btnSetPathSave");
	}

	/** Registers a server with one path and presses "폴더 업로드" on it. */
	public void uploadFolder(String protocol, int port, String localPath, String serverPath, String backup) throws Exception {
		// Every call registers the server as "first" with the password the test servers accept, so
		// it becomes server 0.
		registerServer("first", protocol, port, "secret");
		selectServer(0);
		savePath(0, "web", localPath, serverPath, backup);
		// The server and then the saved path, row 1, are selected again so the path fields hold
		// the saved values when upload is pressed.
		selectServer(0);
		selectPath(1);
		// Messages from the saves are dropped, so after the press the list holds only the upload's
		// result.
		TestSupport.messages.clear();
		press("btnSetPathUpload");
	}
}
