/*
 * Downloads files over HTTP into a local tree under path, building each remote URL by
 * concatenating httpRoot with a relative path. getFMFile is the single download routine; getImges,
 * getCss and getNew only build URLs and target folders and delegate to it. getHtmlCode reads a
 * page into a string. The static helpers delete a directory tree and write a string to a file.
 */
package com.velrizo.godbox.android.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownFile {
	private Context context;
	private String path;
	private String httpRoot;
	
	/**
	 * root is the local base directory; httpRoot is prefixed directly to paths that begin with
	 * "/".
	 */
	public DownFile(String root,String httpRoot){
		path = root;
		this.httpRoot = httpRoot;
	}
	
	/**
	 * @Title: getFMFile
	 * @Description: 请求网址，获取返回的文件流，将文件保存到本地
	 * @param  httpUrl String 请求的网址
	 * @param  localPath String 文件下载到本地的路径
	 * @param fileName String 文件名称
	 * @throws Exception
	 * @return void    返回类型
	 */
	public void getFMFile(String httpUrl, String localPath, 
			String fileName) throws Exception{
		// Parent folders are created as needed; the result of mkdirs is not checked.
		File localDir = new File(localPath);
		if (!localDir.exists()) {
			localDir.mkdirs();
		}
		File file = new File(localPath+"/"+fileName);
		HttpGet httpRequest = new HttpGet(httpUrl);
		HttpParams httpParameters = new BasicHttpParams();
		// Both the connect and read timeouts are 1000 * 8 = 8000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 1000 * 8);
		HttpConnectionParams.setSoTimeout(httpParameters, 1000 * 8);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		// Any status other than 200 throws IOException carrying the status line, before any local
		// file is opened.
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream inStream = httpResponse.getEntity().getContent();
			// An existing file with the same name is overwritten.
			FileOutputStream fileOut = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[6144];
				int len = 0;
				while ((len = inStream.read(buffer)) != -1) {
					fileOut.write(buffer, 0, len);
				}
				fileOut.flush();
			} finally {
				// Streams close even if reading fails, so a partial file can remain on disk.
				fileOut.close();
				if (inStream != null)
					inStream.close();
			}
		} else {
			throw new IOException(httpResponse.getStatusLine().toString());
		}
	}
	
	/**
	 * @Title: getHtmlCode
	 * @Description: 根据网址获取网页源代码
	 * @param httpUrl  String 网址
	 * @throws IOException
	 * @return String    网页源代码
	 */
	public String getHtmlCode(String httpUrl) throws IOException {
		// Lines are joined without separators, so "a\nb" comes back as "ab"; the body is decoded
		// as UTF-8.
		String content = "";
		URL url = new URL(httpUrl);
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				url.openStream(), "utf-8"));
		String input = "";
		try {
			while ((input = reader.readLine()) != null) {
				content += input;
			}
		} finally {
			reader.close();
		}
		return content;
	}
	
	
	/**
	 * @Title: getImges
	 * @Description: 获取图片到本地目录下
	 * @throws Exception
	 * @return void    返回类型
	 */
	public void getImges(String[] pictures) throws Exception {
		File filedir = new File(this.path+"/images");		//定义本地要创建的目录
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
		
		// Names are trimmed before use; a failed download throws and skips the remaining names.
		for(String name : pictures){
			name = name.trim();
			getFMFile(httpRoot+"/images/"+name, this.path+"/images", name);
		}
	}
	public void getImges(String imgPath ,String name) throws Exception {
		File filedir = new File(this.path+"/images");		//定义本地要创建的目录
		if (!filedir.exists()) {
			filedir.mkdirs();
		}
			name = name.trim();
			// imgPath is placed directly between httpRoot and name, so it must carry its own
			// slashes.
			getFMFile(httpRoot+imgPath+name, this.path+"/images", name);
	}
	
	public void getCss() throws Exception{
		// The stylesheet goes to css/ and the script to js/, each under the local root.
		getFMFile(this.httpRoot+"/css/tmpphone_win8.css", this.path+"/css", "tmpphone_win8.css");
		getFMFile(this.httpRoot+"/js/tmp_phone.js", this.path+"/js", "tmp_phone.js");
	}
	
	public void getNew(String url, String picture){
		// The last URL segment names the local folder, e.g. "/tpl/news" gives "news".
		String tpPath = url.substring(url.lastIndexOf("/")+1); 
		String fileName = "/index.html";
		// Split on commas without trimming, unlike getImges.
		String[] fmIndexImages = picture.split("[,]");
		
		try {
			File filedir = new File(this.path+"/"+tpPath);
			if (!filedir.exists()) {
				filedir.mkdirs();
			}
			
			// fileName starts with "/", and the doubled slash this makes in getFMFile is collapsed
			// by File's path normalization.
			getFMFile(this.httpRoot+url+"/index.html", this.path+"/"+tpPath, fileName);
			
			for (String name : fmIndexImages){
				getFMFile(this.httpRoot+url+"/"+name, this.path+"/"+tpPath, "/"+name);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 递归删除文件夹
	 * @param path
	 */
	
	public static void deleteDir(String path) {
		File file = new File(path);
		if(file.exists()){
			if(file.isDirectory()){
				File [] files = file.listFiles() ;
				// listFiles returns null on an I/O error, which is treated as an empty directory.
				if(files == null) files = new File[0] ;
				for(File _file : files){
					if(_file.isDirectory()){
						deleteDir(_file.getPath()) ;
					}else{
						_file.delete() ;
					}
				}
			}
			// Delete results are ignored, so a directory whose child could not be removed is left
			// behind.
			file.delete() ;
		}
	}

	public static void saveAsFileWriter(String filePath,String content) {
		FileWriter fwriter = null;
		try {
			// Replaces any existing file and uses the platform default charset.
			fwriter = new FileWriter(filePath);
			fwriter.write(content);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (fwriter != null) {
				try {
					// The nested finally closes the writer even if flush throws.
					try {
						fwriter.flush();
					} finally {
						fwriter.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
