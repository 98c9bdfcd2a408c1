/*
 * Response wrapper for a list of posts. Each Street bean carries the author's nick name and photo,
 * text, a list of image strings, a publish time, and like and comment counters. Code and message
 * come from KsfcBaseResult.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;

import java.io.Serializable;
import java.util.List;

public class StreetListResult extends KsfcBaseResult {

	private BaseListData<Street> datas;

	public BaseListData<Street> getDatas() {
		return datas;
	}

	public void setDatas(BaseListData<Street> datas) {
		this.datas = datas;
	}

	public static class Street implements Serializable {

		private String id;
		private String nickName;
		private String photo;
		private String content;
		/**
		 * imgList is held by reference: getImgList returns the same list object setImgList
		 * received, so changes through either side are shared. It is null until set.
		 */
		private List<String> imgList;
		private String publishTime;
		/**
		 * likeNum and commentNum default to 0 when never set.
		 */
		private int likeNum;
		private int commentNum;
		/**
		 * isLike is an int flag rather than a boolean. A caller toggling a like must update isLike
		 * and likeNum itself, since no method here does both.
		 */
		private int isLike;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getPhoto() {
			return photo;
		}

		public void setPhoto(String photo) {
			this.photo = photo;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public List<String> getImgList() {
			return imgList;
		}

		public void setImgList(List<String> imgList) {
			this.imgList = imgList;
		}

		public String getPublishTime() {
			return publishTime;
		}

		public void setPublishTime(String publishTime) {
			this.publishTime = publishTime;
		}

		public int getLikeNum() {
			return likeNum;
		}

		public void setLikeNum(int likeNum) {
			this.likeNum = likeNum;
		}

		public int getCommentNum() {
			return commentNum;
		}

		public void setCommentNum(int commentNum) {
			this.commentNum = commentNum;
		}

		public int getIsLike() {
			return isLike;
		}

		public void setIsLike(int isLike) {
			this.isLike = isLike;
		}
	}
}
