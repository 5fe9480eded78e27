package kr.co.evmevik.ecipseSftp.util;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import kr.co.evmevik.eclipseSftp.Activator;

import org.apache.commons.net.ftp.FTPClient;
import org.eclipse.swt.widgets.Composite;

public class FtpUploadUtil {

	/**
	 * This returns true only when connect and login throw nothing. A rejected login makes login()
	 * return false, which is ignored, so bad credentials still give true. The connection is always
	 * closed in finally.
	 */
	public static boolean ftpConnectionTest(Composite parent, String hostText, String portText, String userNameText, String userPasswordText) {

		//------------ FTP 서버 접속 test ------------------------------ 
		boolean result = false;
		FTPClient ftpClient = null;
		try {
			ftpClient = new FTPClient();
			ftpClient.connect(hostText, Integer.parseInt(portText));
			ftpClient.login(userNameText, userPasswordText);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			// The stack trace is sent to the plugin console so the user can see why the connection
			// failed.
			Activator.getConsoleStream().println(sw.toString());
			return result;
		}finally{
			try {
				// If FTPClient construction itself failed, ftpClient is still null here.
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		result = true;
		//------------ FTP 서버 접속 test ------------------------------ 

		return result;
	}

	/**
	 * FTP 서버 접속과 로그인만 수행하며, 항상 false를 반환한다.
	 * 
	 * @param parent
	 * @param hostText
	 * @param portText
	 * @param userNameText
	 * @param userPasswordText
	 * @param localPathText
	 * @param serverPathText
	 * @return
	 */
	public static boolean ftpUploadFolderTest(Composite parent, String hostText, String portText, String userNameText, String userPasswordText, String localPathText,
			String serverPathText) {

		boolean result = false;
		FTPClient ftpClient = null;
		try {
			// Only connects and logs in. No files or folders are sent, and the connection is
			// closed in finally.
			ftpClient = new FTPClient();
			ftpClient.connect(hostText, Integer.parseInt(portText));
			ftpClient.login(userNameText, userPasswordText);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
			return result;
		}finally{
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}

	/**
	 * These helpers do nothing yet and return constant values.
	 */
	private static boolean findSubfolderAndFileGenerate(Composite parent, FTPClient ftpClient, File localFolder, String serverFolderPathNameText){
		
		boolean result = true;
		
		return result;
	}
	
	private static boolean isFolderExistInServer(Composite parent, FTPClient ftpClient, String serverFolderPathNameText){

		boolean result = false;
		
		return result;
	}

	private static boolean sftpMkdirFolder(Composite parent, FTPClient ftpClient, String mkdirFolderPathNameText){
		
		boolean result = false;
		
		return result;
	}
	
	private static boolean sftpPutFile(Composite parent, FTPClient ftpClient, File localFile, String serverFolderPathNameText){
		
		boolean result = false;
		
		return result;
	}
}
