// Stand-in for the Ximalaya Open SDK's CategoryList: the answer to a category request.
package com.ximalaya.ting.android.opensdk.model.category;

import java.util.ArrayList;
import java.util.List;

public class CategoryList {

	private final List<Category> categories;

	public CategoryList() {
		this(new ArrayList<Category>());
	}

	public CategoryList(List<Category> categories) {
		this.categories = categories;
	}

	public List<Category> getCategories() {
		return categories;
	}
}
