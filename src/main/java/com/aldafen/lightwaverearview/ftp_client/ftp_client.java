/*
 * Connects to an FTP server and uploads the camera log files kept in Downloads/LW_Cam_Log.
 * connectingWithFTP must run first and succeed, because it creates and logs in the shared
 * FTPClient. uploadfile then uses that client and disconnects it at the end, so each upload batch
 * needs a new connection. I/O failures are caught and printed, and the caller learns the outcome
 * only from the boolean result or the log.
 */
package com.aldafen.lightwaverearview.ftp_client;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class ftp_client {
	public String host;
	public String username;
	public String password;
	
	
	
	public FTPClient ftpClient=null;
	
	public ftp_client(String username,String password,String host)
	{
		this.username=username;
		this.password=password;
		this.host=host;
	}
		
	public boolean connectingWithFTP(){
		boolean result=false;
		try {
			 ftpClient = new FTPClient();
                 ftpClient.setConnectTimeout(10000);
                 // host may name a port ("host:port"); FTP's own port 21 otherwise.
                 URI address = URI.create("ftp://" + this.host);
                 ftpClient.connect(InetAddress.getByName(address.getHost()), address.getPort() < 0 ? FTP.DEFAULT_PORT : address.getPort());
                 // pass and username for FTP server
                 result = ftpClient.login(username, password);
                 Log.d("LW_FTP",String.valueOf(result));
                 int reply = ftpClient.getReplyCode();
                 // The reply code after login decides whether the session is used. ASCII type and
                 // passive mode are set before listing. The listing only logs how many entries the
                 // server's current directory holds.
                 if (FTPReply.isPositiveCompletion(reply)) {
                     ftpClient.setFileType(FTP.ASCII_FILE_TYPE);
                     ftpClient.enterLocalPassiveMode();
                     
                     FTPFile file_list[]=ftpClient.listFiles();
                     Log.d("LW_FTP",String.valueOf(file_list.length));
                     
                     
                 }
               
                 Log.d("LW_FTP","device connected\n");
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// ftpClient is set by this point because it is created first in the try. On a failed login
		// or an I/O error the socket is closed, but the disconnected client object stays in the
		// field.
		if (!result && ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * Uploads every entry in Downloads/LW_Cam_Log as "a" + cameraMac + "-" + local name. For
	 * example, cameraMac "0x00-0x11-0x22-0x33-0x44-0x55" and file "esp_data.log" give
	 * "a0x00-0x11-0x22-0x33-0x44-0x55-esp_data.log". A failing file is logged and the loop
	 * continues; the connection is closed after the last one.
	 */
	public void uploadfile(String cameraMac)
	{  
		
		// This only catches the case where connectingWithFTP was never called.
		if(ftpClient==null)
		{
			Log.d("LW_FTP","error ftp server not connected\n");
			return;
		}
		
			String path=Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/LW_Cam_Log";

			File dir = new File(path);
			// When the folder is absent it is created, so a first run finds no files and only
			// disconnects.
			if(!dir.exists())
			{
				dir.mkdirs();
				
			}

			File[] filenames = dir.listFiles();
			// listFiles returns null when the path is not a readable directory; the upload loop is
			// then skipped and only the disconnect runs.
			if(filenames!=null){
				Log.d("LW_FTP","Size: "+ filenames.length);
	
				for (int i=0; i < filenames.length; i++)
				{
					Log.d("LW_FTP","FileName:" + filenames[i].getName());
	
				    // try-with-resources closes each local stream even when the transfer fails. A
				    // refused transfer comes back from storeFile as false and is only logged, and
				    // the loop moves on to the next file.
				    try (FileInputStream stream_input = new FileInputStream(filenames[i])) {
			            
			            String remoteName="a"+cameraMac+"-"+filenames[i].getName();
			            Log.d("LW_FTP","store file + "+remoteName+"\n");
			            Log.e("LW_FTP","FileStore:"+ftpClient.storeFile(remoteName, stream_input)+"\n");
			        } catch(java.io.IOException exp)  {
			        	exp.printStackTrace();
			    }  
				}
			}
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
	}
	
	
}
