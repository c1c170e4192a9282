/*
 * Response bean for the home screen. It adds three lists to BaseResponse: banner ads and two
 * product lists. Each list stays null until its setter runs, and each setter keeps the caller's
 * list reference itself.
 */
package com.alritix.kunyi.bean;

import java.util.List;

public class HomeData extends BaseResponse {
	private List<ImageAd> homeBannerList;
	private List<Product> newGoodsList;
	private List<Product> hotGoodsList;

	public List<ImageAd> getHomeBannerList() {
		return homeBannerList;
	}

	public void setHomeBannerList(List<ImageAd> homeBannerList) {
		this.homeBannerList = homeBannerList;
	}

	public List<Product> getNewGoodsList() {
		return newGoodsList;
	}

	public void setNewGoodsList(List<Product> newGoodsList) {
		this.newGoodsList = newGoodsList;
	}

	public List<Product> getHotGoodsList() {
		return hotGoodsList;
	}

	public void setHotGoodsList(List<Product> hotGoodsList) {
		this.hotGoodsList = hotGoodsList;
	}

}
