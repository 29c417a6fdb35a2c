package com.ellatro.app.recyclerview.download;

/**
 * fileSize is kept as text and DownloadAdapter parses it as a long. state is matched there against
 * exact upper-case names, and removeById can only remove an id above 0.
 */
public class DownloadItem {
	private String fileName;
    private String dateModified;
    private String fileSize;
	private String fileType;
	private String imageUrl;
	private String state;
	private int id;
	private String url;
	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	
	public String getFileType() {
		return fileType;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}
	
	public String getDateModified() {
		return dateModified;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	public String getFileSize() {
		return fileSize;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getState() {
		return state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
