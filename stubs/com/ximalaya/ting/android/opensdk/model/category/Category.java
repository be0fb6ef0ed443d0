// Stand-in for the Ximalaya Open SDK's Category: one category of the content catalogue.
package com.ximalaya.ting.android.opensdk.model.category;

public class Category {

	private final long id;
	private final String categoryName;

	public Category(long id, String categoryName) {
		this.id = id;
		this.categoryName = categoryName;
	}

	public long getId() {
		return id;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
