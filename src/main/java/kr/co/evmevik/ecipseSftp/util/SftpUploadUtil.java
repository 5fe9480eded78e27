/*
 * Uploads local files and folders to a server over SFTP with JSch, and moves existing server files
 * into a backup folder, logging progress to the plugin console stream. Each public method opens
 * its own password session and points host-key checking at a known_hosts file in the plugin state
 * location. It then connects, works over an SFTP channel where needed, and disconnects in finally.
 * Folders are created one level at a time through isFolderExistInServer and then sftpMkdirFolder;
 * uploads go through sftpPutFile, and backups through sftpBackupFile and the recursive LsEntry
 * walker. The two static counters are shared by every call: each public method zeroes them and the
 * helpers increment them, so they describe only the latest run. Failures are logged as stack
 * traces and become a false result, sometimes after an error dialog on the parent's shell.
 */
package kr.co.evmevik.ecipseSftp.util;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import kr.co.evmevik.eclipseSftp.Activator;

import org.eclipse.swt.widgets.Composite;

public class SftpUploadUtil {
	
	/**
	 * Counts server files renamed into a backup folder by sftpBackupFile and the LsEntry walker
	 * since the last reset; it is one value shared by every caller.
	 */
	static public int backupFileCnt = 0;
	/**
	 * Counts files put by sftpPutFile since the last reset at the start of a public method.
	 */
	static public int uploadFileCnt = 0;
	
	/**
	 * serverHost 에 연결 테스트
	 */
	static public boolean sftpConnectionTest(Composite parent, String hostText, String portText, String userNameText, String userPasswordText) {
		// Only authenticates and disconnects; no channel is opened. Integer.parseInt runs before
		// the try, so a non-numeric port throws NumberFormatException to the caller instead of
		// returning false.
		boolean result = false;
		
		String hostName		= hostText;
		int portNumber		= Integer.parseInt(portText);
		String userName		= userNameText;
		String password		= userPasswordText;
		
		JSch jsch 			= new JSch(); 
		Session jschSession = null;
		
		backupFileCnt 		= 0;
		uploadFileCnt 		= 0;
		
		try {
			jschSession = jsch.getSession(userName, hostName, portNumber);
			jschSession.setPassword(password);
			
			// Must run before connect, because the host key is checked during the handshake.
			checkHostKey(jsch, jschSession);
			
			Activator.getConsoleStream().println(hostName+" 연결 테스트 중..");
			jschSession.connect();
			Activator.getConsoleStream().println(hostName+" 연결 테스트 완료..");
			
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
			
			return result ;
		} finally {
			jschSession.disconnect();
		}
		
		result = true;
		return result;
	}
	
	/**
	 * serverHost 폴더업로드
	 */
	static public boolean sftpUploadFolderTest(Composite parent, String hostText, String portText, String userNameText, String userPasswordText, String localPathText, String serverPathText) {
		// Creates serverPath on the server level by level, then copies the top level of localPath
		// into it, recursing into subfolders.
		boolean result = false;
		
		String hostName		= hostText;
		int portNumber		= Integer.parseInt(portText);
		String userName		= userNameText;
		String password		= userPasswordText;
		String localPath	= localPathText;
		String serverPath 	= serverPathText;
			
		JSch jsch 			= new JSch();
		Session jschSession = null;
		ChannelSftp jschChannelSftp = null;
		
		try {
			jschSession = jsch.getSession(userName, hostName, portNumber);
			jschSession.setPassword(password);
			
			checkHostKey(jsch, jschSession);
			
			Activator.getConsoleStream().println(hostName+" 연결 테스트 중..");
			jschSession.connect();
			Activator.getConsoleStream().println(hostName+" 연결 테스트 완료..");

			jschChannelSftp = (ChannelSftp) jschSession.openChannel("sftp");
			jschChannelSftp.connect();
			
			backupFileCnt 		= 0;
			uploadFileCnt 		= 0;
			
			// Rebuilds the path one segment at a time, from the root or from the remote working
			// directory, and skips the empty segments left by leading, trailing or doubled
			// slashes. For example, "/home/app/" checks and creates "/home" and then "/home/app",
			// and "www/site" gives "./www" and then "./www/site".
			String serverFolderPath = serverPath.startsWith("/") ? "" : ".";
			for (String serverFolderName : serverPath.split("/")) {
				if (serverFolderName.equals("")) {
					continue;
				}
				serverFolderPath += "/" + serverFolderName;
				if (!isFolderExistInServer(parent, jschChannelSftp, serverFolderPath)) {
					if (!sftpMkdirFolder(parent, jschChannelSftp, serverFolderPath)) {
						MessageDialogUtil.callMessageDialog(parent.getShell(), "폴더 등록에 실패하였습니다. 다시 시도해 주세요.");
						return result;
					}
				}
			}
			
			File localFolder = new File(localPath);
			// File.listFiles returns null when localPath is not a readable directory; the
			// NullPointerException that follows lands in the catch and yields false.
			for (File entry : localFolder.listFiles()) {
				if (entry.isDirectory()) {
					// Subfolders are created under serverPath and filled recursively; if that
					// helper returns false, the directory itself is then passed to sftpPutFile.
					if (!findSubfolderAndFileGenerate(parent, jschChannelSftp, entry, serverPath)) {
						if (!sftpPutFile(parent, jschChannelSftp, entry, serverPath)) {
							MessageDialogUtil.callMessageDialog(parent.getShell(), "파일 등록에 실패하였습니다. 다시 시도해 주세요.");
							return result;
						}
					}
				}
				if (entry.isFile()) {
					if (!sftpPutFile(parent, jschChannelSftp, entry, serverPath)) {
						MessageDialogUtil.callMessageDialog(parent.getShell(), "파일 등록에 실패하였습니다. 다시 시도해 주세요.");
						return result;
					}
				}
			}
			
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
			
			return result ;
		} finally {
			if (jschChannelSftp != null) {
				jschChannelSftp.disconnect();
			}
			jschSession.disconnect();
		}
		
		result = true;
		return result;
	}

	/**
	 * serverHost 파일 업로드
	 */
	static public boolean sftpUploadFileTest(Composite parent, String hostText, String portText, String userNameText, String userPasswordText, String localPathText, String serverPathText, String serverPathPackageText) {
		// Uploads one local file into serverPath extended by the folders of serverPathPackageText.
		// Unlike the folder upload, only the last level of serverPath is created when missing, so
		// its parent must already exist.
		boolean result = false;
		
		String hostName		= hostText;
		int portNumber		= Integer.parseInt(portText);
		String userName		= userNameText;
		String password		= userPasswordText;
		String localPath	= localPathText;
		String serverPath	= serverPathText;	
	
		JSch jsch 			= new JSch();
		Session jschSession = null;
		ChannelSftp jschChannelSftp = null;
		
		try {
			jschSession = jsch.getSession(userName, hostName, portNumber);
			jschSession.setPassword(password);
			
			checkHostKey(jsch, jschSession);
			
			jschSession.connect();

			jschChannelSftp = (ChannelSftp) jschSession.openChannel("sftp");
			jschChannelSftp.connect();
			
			backupFileCnt 		= 0;
			uploadFileCnt 		= 0;
			
			if (!isFolderExistInServer(parent, jschChannelSftp, serverPath)) {
				if (!sftpMkdirFolder(parent, jschChannelSftp, serverPath)) {
					MessageDialogUtil.callMessageDialog(parent.getShell(), "폴더 등록에 실패하였습니다. 다시 시도해 주세요.");
					return result;
				}
			}
			
			// An empty package path skips both folder creation and the upload, and the method
			// still returns true.
			if (!serverPathPackageText.equals("")) {
				String[] serverPathPackageArr = serverPathPackageText.split("/");
				
				// The last segment is the file name, so only the segments before it become
				// folders. serverPath must end with "/" because segments are appended directly,
				// and it only advances once the folder exists or was made. For example,
				// "/var/www/" with "com/app/Main.class" checks "/var/www/com/" and then
				// "/var/www/com/app/".
				for (int i=0; i < serverPathPackageArr.length - 1; i++) {
					if (!isFolderExistInServer(parent, jschChannelSftp, serverPath + serverPathPackageArr[i] + "/")) {
						if (!sftpMkdirFolder(parent, jschChannelSftp, serverPath + serverPathPackageArr[i] + "/")) {
							MessageDialogUtil.callMessageDialog(parent.getShell(), "폴더 등록에 실패하였습니다. 다시 시도해 주세요.");
							return result;
						} else {
							serverPath = serverPath + serverPathPackageArr[i] + "/";
						}
					} else {
						serverPath = serverPath + serverPathPackageArr[i] + "/";
					}
				}
				
				// ChannelSftp.put treats a directory destination as the target folder, so the file
				// lands in the deepest folder under its own local name.
				if (!sftpPutFile(parent, jschChannelSftp, new File(localPath), serverPath)) {
					MessageDialogUtil.callMessageDialog(parent.getShell(), "파일 등록에 실패하였습니다. 다시 시도해 주세요.");
					return result;
				}
			}
			
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
			
			return result ;
		} finally {
			if (jschChannelSftp != null) {
				jschChannelSftp.disconnect();
			}
			jschSession.disconnect();
		}
		
		result = true;
		return result;
	}
	
	/**
	 * serverHost 파일 백업
	 */
	static public boolean sftpUploadFileBackup(Composite parent, String hostText, String portText, String userNameText, String userPasswordText, String localPathText, String serverPathText, String serverPathPackageText, String serverPathBackupText) {
		// Moves the server's current copy aside before an upload: with a package path only that
		// one file, and without one every file under serverPath.
		boolean result = false;
		
		String hostName			= hostText;
		int portNumber			= Integer.parseInt(portText);
		String userName			= userNameText;
		String password			= userPasswordText;
		String serverPath		= serverPathText;	
		
		JSch jsch 				= new JSch();
		Session jschSession 	= null;
		ChannelSftp jschChannelSftp = null;
		ChannelExec jschChannelExec = null;
				
		try {
			jschSession = jsch.getSession(userName, hostName, portNumber);
			jschSession.setPassword(password);
			
			checkHostKey(jsch, jschSession);
			
			jschSession.connect();
			
			jschChannelSftp = (ChannelSftp) jschSession.openChannel("sftp");
			jschChannelSftp.connect();
			
			jschChannelExec = (ChannelExec) jschSession.openChannel("exec");
			jschChannelExec.connect();
			
			backupFileCnt 		= 0;
			uploadFileCnt 		= 0;
			
			// backupPath joins the backup folder and the package path, so its folders mirror the
			// package layout beneath the backup folder. orgServerPath keeps the base because the
			// loops below advance serverPath.
			String backupPath = serverPathBackupText + serverPathPackageText;
			String orgServerPath = serverPath;
			
			if (!isFolderExistInServer(parent, jschChannelSftp, serverPath)) {
				if (!sftpMkdirFolder(parent, jschChannelSftp, serverPath)) {
					MessageDialogUtil.callMessageDialog(parent.getShell(), "폴더 등록에 실패하였습니다. 다시 시도해 주세요.");
					return result;
				}
			}
			
			if (!serverPathPackageText.equals("")) {

				// Creates the backup folder and the package folders inside it, stopping before the
				// file name. With serverPath "/var/www/", backup "backup/" and package
				// "com/app/Main.class", this makes "/var/www/backup/", "/var/www/backup/com/" and
				// "/var/www/backup/com/app/".
				String[] serverPathPackageArr = backupPath.split("/");
				for (int i=0; i < serverPathPackageArr.length - 1; i++) {
					if (!isFolderExistInServer(parent, jschChannelSftp, serverPath + serverPathPackageArr[i] + "/")) {
						if (!sftpMkdirFolder(parent, jschChannelSftp, serverPath + serverPathPackageArr[i] + "/")) {
							MessageDialogUtil.callMessageDialog(parent.getShell(), "폴더 등록에 실패하였습니다. 다시 시도해 주세요.");
							return result;
						} else {
							serverPath = serverPath + serverPathPackageArr[i] + "/";
						}
					} else {
						serverPath = serverPath + serverPathPackageArr[i] + "/";
					}
				}
				
				// In that example, "/var/www/com/app/Main.class", if present, is renamed to
				// "/var/www/backup/com/app/Main.class"; a missing file still counts as success.
				if (!sftpBackupFile(parent, jschChannelExec, jschChannelSftp, orgServerPath, serverPathBackupText, serverPathPackageText)) {
					return result;
				} 
			} else {
				
				// With no package path, every segment including the last is a folder, so the whole
				// backup folder exists before all of serverPath is moved into it.
				String[] serverPathPackageArr = backupPath.split("/");
				for (int i=0; i < serverPathPackageArr.length; i++) {
					
					if (!isFolderExistInServer(parent, jschChannelSftp, serverPath + serverPathPackageArr[i] + "/")) {
						if (!sftpMkdirFolder(parent, jschChannelSftp, serverPath + serverPathPackageArr[i] + "/")) {
							MessageDialogUtil.callMessageDialog(parent.getShell(), "폴더 등록에 실패하였습니다. 다시 시도해 주세요.");
							return result;
						} else {
							serverPath = serverPath + serverPathPackageArr[i] + "/";
						}
					} else {
						serverPath = serverPath + serverPathPackageArr[i] + "/";
					}
				}
				
				if (!sftpBackupFile(parent, jschChannelExec, jschChannelSftp, orgServerPath, serverPathBackupText, "")) {
					return result;
				} 
			}
			
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
			
			return result ;
		} finally {
			if (jschChannelSftp != null) {
				jschChannelSftp.disconnect();
			}
			jschSession.disconnect();
		}
		
		result = true;
		return result;
	}
	
	/**
	 * Mirrors one local directory on the server: it appends the directory's name to the server
	 * path, creates that folder if absent, then puts its files there and recurses depth first into
	 * its subfolders. It returns false for a non-directory argument or on the first failure. A
	 * failed upload shows a dialog here, while a failed subfolder has already shown its own dialog
	 * and returns without another one.
	 */
	private static boolean findSubfolderAndFileGenerate(Composite parent, ChannelSftp jschChannelSftp, File localFolder, String serverFolderPathNameText) throws InterruptedException {
		boolean result = true;
		 
		if (localFolder.isDirectory()) {
			serverFolderPathNameText += "/" + localFolder.getName();
			
			if (!isFolderExistInServer(parent, jschChannelSftp, serverFolderPathNameText)) {
				if (!sftpMkdirFolder(parent, jschChannelSftp, serverFolderPathNameText)) {
					MessageDialogUtil.callMessageDialog(parent.getShell(), "폴더 등록에 실패하였습니다. 다시 시도해 주세요.");
					return false;
				}
			}
			
			for (File entry : localFolder.listFiles()) {
				if (entry.isDirectory() && !findSubfolderAndFileGenerate(parent, jschChannelSftp, entry, serverFolderPathNameText)) {
					return false;
				}
				if (entry.isFile()) {
					if (!sftpPutFile(parent, jschChannelSftp, entry, serverFolderPathNameText)) {
						MessageDialogUtil.callMessageDialog(parent.getShell(), "파일 등록에 실패하였습니다. 다시 시도해 주세요.");
						return false;
					}
				}
			}
			
		} else {
			result = false;
		}
		
		return result;
	}

	/**
	 * Moves the files of one server directory into a matching directory under the backup path,
	 * recursing into subdirectories; the source directories stay in place, emptied of files. mkdir
	 * throws if the backup directory already exists, and that exception, like any rename failure,
	 * propagates to sftpBackupFile. Results of nested calls are not checked, so it returns false
	 * only when given a non-directory.
	 */
	@SuppressWarnings("unchecked")
	private static boolean findSubfolderAndFileGenerate(Composite parent, ChannelSftp jschChannelSftp, ChannelSftp.LsEntry entryFolder, String serverFolderPathText, String serverBackupFolderPathText) throws Exception {
		boolean result = true;
		 
		if (entryFolder.getAttrs().isDir()) {
			serverFolderPathText += "/" + entryFolder.getFilename();
			serverBackupFolderPathText += "/" + entryFolder.getFilename();
			
			jschChannelSftp.mkdir(serverBackupFolderPathText);
			
			Vector<ChannelSftp.LsEntry> foldersLs = jschChannelSftp.ls(serverFolderPathText);
			for (ChannelSftp.LsEntry currentFolder : foldersLs) {
				// Entries named "backup" are skipped at every level, so a backup folder with that
				// name is not moved into itself.
				if (!currentFolder.getFilename().equals(".") && !currentFolder.getFilename().equals("..") && !currentFolder.getFilename().equals("backup")) {
					if (currentFolder.getAttrs().isDir()) {
						findSubfolderAndFileGenerate(parent, jschChannelSftp, currentFolder, serverFolderPathText, serverBackupFolderPathText);
					} else {
						jschChannelSftp.rename(serverFolderPathText + "/" + currentFolder.getFilename(), serverBackupFolderPathText + "/" + currentFolder.getFilename());
						Activator.getConsoleStream().println(serverFolderPathText + "/" + currentFolder.getFilename() + " -->> " + serverBackupFolderPathText + "/" + currentFolder.getFilename() + " 파일 백업");
						backupFileCnt++;
					}
				}
			}
		} else {
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Tests whether any entry, file or directory, carries the last path element's name by listing
	 * its parent. java.io.File yields backslashes on Windows, hence the replaceAll back to "/". A
	 * trailing "/" is dropped, so "/var/www/com/" lists "/var/www" and looks for "com". A missing
	 * parent, or a path with no parent, ends in an exception and returns false.
	 */
	@SuppressWarnings("unchecked")
	private static boolean isFolderExistInServer(Composite parent, ChannelSftp jschChannelSftp, String serverFolderPathNameText) {
		boolean result = false;
		
		try {
			Vector<ChannelSftp.LsEntry> foldersLs = jschChannelSftp.ls(new File(serverFolderPathNameText).getParent().replaceAll("\\\\", "/"));
			String searchedFolder = new File(serverFolderPathNameText).getName();
			
			for (ChannelSftp.LsEntry currentFolder : foldersLs) {
				if (!currentFolder.getFilename().equals(".") && !currentFolder.getFilename().equals("..")) {
					if (searchedFolder.equals(currentFolder.getFilename())) {
						result = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
			
			return result;
		}
		
		return result;
	}

	/**
	 * Creates one directory only, which is why callers walk each path segment by segment; any
	 * server error is logged and returns false without a dialog.
	 */
	private static boolean sftpMkdirFolder(Composite parent, ChannelSftp jschChannelSftp, String mkdirFolderPathNameText) { 	
		boolean result = false;
		
		try {
			jschChannelSftp.mkdir(mkdirFolderPathNameText);
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
			
			return result;
		}
		
		result = true;
		return result;
	}
	
	/**
	 * With a folder destination, the file is stored under its own local name, and the logged
	 * target path is built the same way. Failures are logged and return false with no dialog,
	 * leaving the message to callers.
	 */
	private static boolean sftpPutFile(Composite parent, ChannelSftp jschChannelSftp, File localFile, String serverFolderPathNameText) {
		boolean result = false;
		
		try {
			jschChannelSftp.put(localFile.getAbsolutePath(), serverFolderPathNameText);
			
			Activator.getConsoleStream().println(localFile.getAbsolutePath() + " -->> " + serverFolderPathNameText + "/" + localFile.getName() + " 파일 업로드 성공");
			uploadFileCnt++;
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
			
			return result;
		}
		
		result = true;
		return result;
	}
	
	/**
	 * Moves one file when serverFolderPathNameText is non-empty, and only after it is found;
	 * otherwise it moves everything under serverPathText except "backup" entries. The backup
	 * location is always serverPathText joined directly with serverPathBackupText. cd fails first
	 * when serverPathText is missing, so nothing is moved and false is returned.
	 */
	@SuppressWarnings("unchecked")
	private static boolean sftpBackupFile(Composite parent, ChannelExec jschChannelExec, ChannelSftp jschChannelSftp, String serverPathText, String serverPathBackupText, String serverFolderPathNameText) {
		boolean result = false;

		try {
			jschChannelSftp.cd(serverPathText);
			
			if (serverFolderPathNameText.equals("")) {
				Vector<ChannelSftp.LsEntry> foldersLs = jschChannelSftp.ls(serverPathText);
				for (ChannelSftp.LsEntry currentFolder : foldersLs) {
					if (!currentFolder.getFilename().equals(".") && !currentFolder.getFilename().equals("..") && !currentFolder.getFilename().equals("backup")) {
						if (currentFolder.getAttrs().isDir()) {
							findSubfolderAndFileGenerate(parent, jschChannelSftp, currentFolder, serverPathText, serverPathText+serverPathBackupText);
						} else {
							// The source side inserts "/" after serverPathText while the backup
							// side joins serverPathText and the backup text directly. So
							// serverPathText "/var/www/" with backup "backup" renames
							// "/var/www//index.html" to "/var/www/backup/index.html".
							jschChannelSftp.rename(serverPathText + "/" + currentFolder.getFilename(), serverPathText + serverPathBackupText + "/" + currentFolder.getFilename());
							Activator.getConsoleStream().println(serverPathText + "/" + currentFolder.getFilename() + " -->> " + serverPathText + serverPathBackupText + "/" + currentFolder.getFilename() + " 파일 백업");
							backupFileCnt++;
						}
					}
				}
			} else if (isFolderExistInServer(parent, jschChannelSftp, serverPathText + serverFolderPathNameText)) {
				jschChannelSftp.rename(serverPathText + serverFolderPathNameText, serverPathText + serverPathBackupText + serverFolderPathNameText);
				Activator.getConsoleStream().println(serverPathText + serverFolderPathNameText + " -->> " + serverPathText + serverPathBackupText + serverFolderPathNameText + " 파일 백업");
				backupFileCnt++;
			}
			
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			Activator.getConsoleStream().println(sw.toString());
			
			return result;
		}
		
		result = true;
		return result;
	}
	
	/**
	 * 서버 host key 확인 : 처음 연결한 서버의 key 는 known_hosts 에 저장하고, 바뀐 key 는 거부
	 */
	private static void checkHostKey(JSch jsch, Session jschSession) throws JSchException {
		// JSch loads this file if present and writes newly accepted keys back to it. "ask" makes
		// JSch put unknown or changed keys to HostKeyCheck.promptYesNo instead of deciding alone.
		jsch.setKnownHosts(Activator.getDefault().getStateLocation().append("known_hosts").toOSString());
		jschSession.setUserInfo(new HostKeyCheck());
		jschSession.setConfig("StrictHostKeyChecking", "ask");
	}
	
	/**
	 * known_hosts 에 없는 서버의 host key 는 저장하도록(known_hosts 파일도 만들도록) 답하고, 저장된 것과 다른 host key 는 거부한다
	 */
	private static class HostKeyCheck implements UserInfo {
		public boolean promptYesNo(String message) {
			// The decision rests on the exact opening of JSch's message text, so any prompt with a
			// different wording is answered yes.
			return !message.startsWith("WARNING: REMOTE HOST IDENTIFICATION HAS CHANGED!");
		}
		/**
		 * Credentials come only from Session.setPassword; these methods supply nothing and decline
		 * prompts, and showMessage discards JSch's notices.
		 */
		public String getPassphrase() { return null; }
		public String getPassword() { return null; }
		public boolean promptPassword(String message) { return false; }
		public boolean promptPassphrase(String message) { return false; }
		public void showMessage(String message) {}
	}
}
