/*
 * Carries one content item read from JSON through Gson: board and file numbers, descriptive text,
 * price, video sizes, and play, subtitle, favorite and hash data. It is Serializable so it can be
 * passed whole. Every field has a plain getter and setter except the four size fields, which have
 * none here, and a few accessor names differ from their fields.
 */
package com.me.filestar.struct;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContentsInfo implements Serializable {

	/**
	 * Int codes for the movie and TV cabinets, 0 and 1; CABINET_TYPE separately lists like and the
	 * two purchase kinds.
	 */
	public static final int CABINET_MOVIE = 0;
	public static final int CABINET_TV = 1;
	public enum CABINET_TYPE {
		like,
		purchase_normal,
		purchase_alliance
	}

	@SerializedName("id")
	private long id;
	
	@SerializedName("boardno")
	private long boardno;
	
	@SerializedName("videofileno")
	private long videofileno;
	
	@SerializedName("contentid")
	private String contentid;
	
	@SerializedName("subject")
	private String subject;
	
	@SerializedName("filename")
	private String filename;
	
	@SerializedName("category")
	private String category;
	
	@SerializedName("subcategory")
	private String subcategory;
	
	@SerializedName("nickname")
	private String nickname;
	
	/**
	 * Zero until it is set or supplied in the data.
	 */
	@SerializedName("playtime")
	private long playtime = 0;
	
	@SerializedName("adult")
	private boolean adult;
	
	/**
	 * The JSON key regdate fills the field named uploaddate, read through getUploaddate.
	 */
	@SerializedName("regdate")
	private String uploaddate;
	
	@SerializedName("imageurl")
	private String imageurl;

	@SerializedName("price")
	private long price;
	
	@SerializedName("relcount")
	private long relcount;

	/**
	 * Original and encoded frame sizes; they can be filled from JSON, but this class offers no
	 * accessors for them.
	 */
	@SerializedName("orgwidth")
	private int orgwidth;
	
	@SerializedName("orgheight")
	private int orgheight;

	@SerializedName("encwidth")
	private int encwidth;
	
	@SerializedName("encheight")
	private int encheight;

	/**
	 * playURL and isLocalPlay keep camel-case JSON keys, while most other keys are lower case or
	 * snake case.
	 */
	@SerializedName("playURL")
	private String playURL;
	
	/**
	 * False unless it is set or present in the data.
	 */
	@SerializedName("isLocalPlay")
	private boolean isLocalPlay = false;
	
	@SerializedName("subtitle_path")
	private String subtitlePath;
	
	/**
	 * Separate from the string contentid; the key content_id is exposed through getLikeContentId
	 * and setLikeContentId.
	 */
	@SerializedName("content_id")
	private long content_id;
	
	@SerializedName("favoritedate")
	private String favoritedate;
	
	/**
	 * Stored as a string, as are file_idx, board_idx and remain_time, while id, boardno and
	 * videofileno are longs.
	 */
	@SerializedName("favoritecount")
	private String favoritecount;
	
	@SerializedName("title")
	private String title;

	@SerializedName("file_idx")
	private String file_idx;
	
	@SerializedName("board_idx")
	private String board_idx;
	
	@SerializedName("hash_key")
	private String hash_key;
	
	@SerializedName("remain_time")
	private String remain_time;


	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getBoardno() {
		return boardno;
	}
	public void setBoardno(long boardno) {
		this.boardno = boardno;
	}
	public long getVideofileno() {
		return videofileno;
	}
	public void setVideofileno(long videofileno) {
		this.videofileno = videofileno;
	}
	public String getContentid() {
		return contentid;
	}
	public void setContentid(String contentid) {
		this.contentid = contentid;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getSubcategory() {
		return subcategory;
	}
	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public long getPlaytime() {
		return playtime;
	}
	public void setPlaytime(long playtime) {
		this.playtime = playtime;
	}
	public boolean isAdult() {
		return adult;
	}
	public void setAdult(boolean adult) {
		this.adult = adult;
	}
	public String getUploaddate() {
		return uploaddate;
	}
	public void setUploaddate(String uploaddate) {
		this.uploaddate = uploaddate;
	}
	public String getImageurl() {
		return imageurl;
	} 
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public long getPrice() {
		return price;
	}
	public void setPrice(long price) {
		this.price = price;
	}
	public long getRelcount() {
		return relcount;
	}
	public void setRelcount(long relcount) {
		this.relcount = relcount;
	}
	public String getPlayURL() {
		return playURL;
	}

	public void setPlayURL(String playURL) {
		this.playURL = playURL;
	}


	public boolean isLocalPlay() {
		return isLocalPlay;
	}

	public void setLocalPlay(boolean isLocalPlay) {
		this.isLocalPlay = isLocalPlay;
	}
	
	public String getSubtitlePath() {
		return subtitlePath;
	}
	
	public void setSubtitlePath(String subtitlePath) {
		this.subtitlePath = subtitlePath;
	}
	
	public long getLikeContentId() {
		return content_id;
	}

	public void setLikeContentId(long content_id) {
		this.content_id = content_id; 
	}
	
	public String getFavoritedate() {
		return favoritedate;
	}
	public void setFavoritedate(String favoritedate) {
		this.favoritedate = favoritedate;
	}
	public String getFavoritecount() {
		return favoritecount;
	}
	public void setFavoritecount(String favoritecount) {
		this.favoritecount = favoritecount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	} 
	
	public String getBoard_idx() {
		return board_idx ;
	}
	public void setBoard_idx(String board_idx) {
		this.board_idx = board_idx;
	}
	
	public String getFile_idx() {
		return file_idx;
	}
	public void setFile_idx(String file_idx) {
		this.file_idx = file_idx;
	}
	
	public String getHash_key() {
		return hash_key;
	}
	public void setHash_key(String hash_key) {
		this.hash_key = hash_key;
	}
	
	public String getRemain_time() {
		return remain_time;
	}
	public void setRemain_time(String remain_time) {
		this.remain_time = remain_time;
	}
}
