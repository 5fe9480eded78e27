/*
 * Runs the plug-in's register command through the workbench's handler service and checks that
 * exactly one visible shell titled "Eclipse Sftp" appears, then closes it.
 */
package kr.co.evmevik.eclipseSftp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

public class HandlerTest {

	@Test
	public void registerCommandOpensSettingsDialog() throws Exception {
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);
		handlers.executeCommand("kr.co.evmevik.eclipseSftp.commands.register", null);

		Shell[] dialogs = Arrays.stream(Display.getCurrent().getShells())
				.filter(s -> s.isVisible() && "Eclipse Sftp".equals(s.getText())).toArray(Shell[]::new);
		assertEquals(1, dialogs.length);
		dialogs[0].close();
	}
}
