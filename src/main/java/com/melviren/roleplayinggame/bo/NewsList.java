/*
 * Wraps a list of NewsInfo items in a Serializable holder; serializing it requires the list and
 * each NewsInfo to be Serializable too.
 */
package com.melviren.roleplayinggame.bo;

import java.io.Serializable;
import java.util.List;

public class NewsList implements Serializable{

	private static final long serialVersionUID = -55997124047131363L;

	private List<NewsInfo> NewsListArray;

	public List<NewsInfo> getNewsListArray() {
		return NewsListArray;
	}

	public void setNewsListArray(List<NewsInfo> newsListArray) {
		NewsListArray = newsListArray;
	}
	
}
