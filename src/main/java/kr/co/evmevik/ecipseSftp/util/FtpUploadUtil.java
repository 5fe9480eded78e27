/*
 * Tests FTP logins and uploads a local folder tree to an FTP server with Apache Commons Net,
 * writing progress and errors to the console stream from Activator. ftpUploadFolderTest connects,
 * logs in, switches to passive binary transfers, resets the shared counter and makes sure the
 * target folder exists. It then walks the local entries: directories go to
 * findSubfolderAndFileGenerate, which recurses the same way, and files go to ftpPutFile. The first
 * failed step stops the walk and makes the whole call return false.
 */
package kr.co.evmevik.ecipseSftp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import kr.co.evmevik.eclipseSftp.Activator;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.eclipse.swt.widgets.Composite;

public class FtpUploadUtil {
	
	/**
	 * Counts files stored by ftpPutFile since the last reset in ftpUploadFolderTest. It is static,
	 * so every call and thread shares one value.
	 */
	static public int uploadFileCnt = 0;

	/**
	 * This returns true only when connect and login succeed. The connection is always
	 * closed in finally.
	 */
	public static boolean ftpConnectionTest(Composite parent, String hostText, String portText, String userNameText, String userPasswordText) {

		//------------ FTP 서버 접속 test ------------------------------ 
		boolean result = false;
		FTPClient ftpClient = null;
		try {
			ftpClient = new FTPClient();
			ftpClient.connect(hostText, Integer.parseInt(portText));
			if (!ftpClient.login(userNameText, userPasswordText)) {
				Activator.getConsoleStream().println(hostText + " 로그인 실패 : " + ftpClient.getReplyString());
				return result;
			}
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
		result = true;
		//------------ FTP 서버 접속 test ------------------------------ 

		return result;
	}

	/**
	 * FTP 서버 폴더업로드 : 로컬 폴더의 파일과 하위 폴더를 서버 폴더 아래에 올린다.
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
			ftpClient = new FTPClient();
			ftpClient.connect(hostText, Integer.parseInt(portText));
			Activator.getConsoleStream().println(hostText+" 연결 테스트 중..");
			if (!ftpClient.login(userNameText, userPasswordText)) {
				Activator.getConsoleStream().println(hostText + " 로그인 실패 : " + ftpClient.getReplyString());
				return result;
			}
			Activator.getConsoleStream().println(hostText+" 연결 테스트 완료..");
			// Passive mode makes the client open the data connection for each transfer, and binary
			// type sends file bytes unchanged instead of converting line endings.
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			
			uploadFileCnt = 0;
			
			// The existence check works by changing into the folder, so on success the server's
			// working directory has moved there.
			if (!isFolderExistInServer(parent, ftpClient, serverPathText)) {
				if (!ftpMkdirFolder(parent, ftpClient, serverPathText)) {
					return result;
				}
			}
			
			// listFiles returns null when the local path is not a readable directory. The loop
			// then throws NullPointerException, which the catch below logs before returning false.
			for (File entry : new File(localPathText).listFiles()) {
				// An early return leaves the files already uploaded on the server, and
				// uploadFileCnt still counts them.
				if (entry.isDirectory() && !findSubfolderAndFileGenerate(parent, ftpClient, entry, serverPathText)) {
					return result;
				}
				if (entry.isFile() && !ftpPutFile(parent, ftpClient, entry, serverPathText)) {
					return result;
				}
			}
			// Logout happens only after a full walk. Early returns skip it, but finally still
			// disconnects.
			ftpClient.logout();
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
		result = true;
		
		return result;
	}

	/**
	 * Each level appends the local folder name to the server path, so server "/up" and local
	 * folder "img" give "/up/img". That folder is created if missing before its entries are
	 * handled.
	 */
	private static boolean findSubfolderAndFileGenerate(Composite parent, FTPClient ftpClient, File localFolder, String serverFolderPathNameText){
		
		boolean result = true;
		serverFolderPathNameText += "/" + localFolder.getName();
		
		if (!isFolderExistInServer(parent, ftpClient, serverFolderPathNameText)) {
			if (!ftpMkdirFolder(parent, ftpClient, serverFolderPathNameText)) {
				return false;
			}
		}
		
		for (File entry : localFolder.listFiles()) {
			if (entry.isDirectory() && !findSubfolderAndFileGenerate(parent, ftpClient, entry, serverFolderPathNameText)) {
				return false;
			}
			if (entry.isFile() && !ftpPutFile(parent, ftpClient, entry, serverFolderPathNameText)) {
				return false;
			}
		}
		
		return result;
	}
	
	private static boolean isFolderExistInServer(Composite parent, FTPClient ftpClient, String serverFolderPathNameText){

		boolean result = false;
		
		try {
			// True only on a positive server reply. An IOException is logged and counted as
			// missing, so the caller then tries to create the folder.
			result = ftpClient.changeWorkingDirectory(serverFolderPathNameText);
		} catch (IOException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
		}
		
		return result;
	}

	private static boolean ftpMkdirFolder(Composite parent, FTPClient ftpClient, String mkdirFolderPathNameText){
		
		boolean result = false;
		
		try {
			// False when the server rejects the request, and its reply text is logged.
			result = ftpClient.makeDirectory(mkdirFolderPathNameText);
			if (!result) {
				Activator.getConsoleStream().println(mkdirFolderPathNameText + " 폴더 생성 실패 : " + ftpClient.getReplyString());
			}
		} catch (IOException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
		}
		
		return result;
	}
	
	private static boolean ftpPutFile(Composite parent, FTPClient ftpClient, File localFile, String serverFolderPathNameText){
		
		boolean result = false;
		
		// The local stream is closed even when storeFile throws. A missing local file raises
		// FileNotFoundException, which is logged here and gives false.
		try (InputStream localFileStream = new FileInputStream(localFile)) {
			// The remote name is folder plus "/" plus local name, for example "/up/img" and
			// "a.png" give "/up/img/a.png".
			result = ftpClient.storeFile(serverFolderPathNameText + "/" + localFile.getName(), localFileStream);
			if (result) {
				Activator.getConsoleStream().println(localFile.getAbsolutePath() + " -->> " + serverFolderPathNameText + "/" + localFile.getName() + " 파일 업로드 성공");
				uploadFileCnt++;
			} else {
				Activator.getConsoleStream().println(localFile.getAbsolutePath() + " 파일 업로드 실패 : " + ftpClient.getReplyString());
			}
		} catch (IOException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
		}
		
		return result;
	}
}
