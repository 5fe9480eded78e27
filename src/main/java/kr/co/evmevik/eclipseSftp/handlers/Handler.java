package kr.co.evmevik.eclipseSftp.handlers;

import kr.co.evmevik.eclipseSftp.ActionDialogClass;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 실제 메뉴에 대한 Handler 제공하는 클래스
 */
public class Handler extends AbstractHandler {
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// A new top-level shell on the current display hosts the dialog.
		Shell shell = new Shell(Display.getCurrent());
		
		if (!shell.isDisposed()) {
			//메뉴 목록을 생성하기 위한 ActionDialogClass 객체 생성
			new ActionDialogClass(shell);
			shell.open();
		}
		
		return null;
	}
}
