/*
 * Data for one dashboard row: DashboardAdapter shows title and loads imageUrl, while description
 * has a getter and setter but is not read by that adapter.
 */
package com.ellatro.app.recyclerview.dashboard;

public class DashboardItem {

	private String title;
	private String description;
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
}
