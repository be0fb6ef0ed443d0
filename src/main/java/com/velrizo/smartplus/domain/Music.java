/*
 * Carries one row of the music table as a mutable bean describing a track. It has text fields for
 * title, singer, album and name, the link fields url, imgUrl, lrcLink and songLink, and the
 * numbers size, time, type, attrType and rate. Every field starts null and the setters store
 * values unchanged. The bean never fetches, validates or converts a link or a number.
 */
package com.velrizo.smartplus.domain;

/**
 * 音乐 (表 music)
 */
public class Music {

	/**
	 * A track filled column by column may have only some of its links set, so each link getter may
	 * return null.
	 */
	public Music() {
	}

	/**
	 * 音乐id
	 */
	private Integer musicId;
	public void setMusicId(Integer value) {
		this.musicId = value;
	}
	public Integer getMusicId() {
		return this.musicId;
	}

	/**
	 * 标题
	 */
	private String title;
	public void setTitle(String value) {
		this.title = value;
	}
	public String getTitle() {
		return this.title;
	}

	/**
	 * 歌手
	 */
	private String singer;
	public void setSinger(String value) {
		this.singer = value;
	}
	public String getSinger() {
		return this.singer;
	}

	/**
	 * 专辑
	 */
	private String album;
	public void setAlbum(String value) {
		this.album = value;
	}
	public String getAlbum() {
		return this.album;
	}

	/**
	 * 地址
	 */
	private String url;
	public void setUrl(String value) {
		this.url = value;
	}
	public String getUrl() {
		return this.url;
	}

	/**
	 * 大小
	 */
	private Integer size;
	/**
	 * size, time and rate are not converted here, so readers must use the same units as whoever
	 * wrote the row.
	 */
	public void setSize(Integer value) {
		this.size = value;
	}
	public Integer getSize() {
		return this.size;
	}

	/**
	 * 时长
	 */
	private Integer time;
	public void setTime(Integer value) {
		this.time = value;
	}
	public Integer getTime() {
		return this.time;
	}

	/**
	 * 名称
	 */
	private String name;
	public void setName(String value) {
		this.name = value;
	}
	public String getName() {
		return this.name;
	}

	/**
	 * 类型
	 */
	private Integer type;
	public void setType(Integer value) {
		this.type = value;
	}
	public Integer getType() {
		return this.type;
	}

	/**
	 * 图片地址
	 */
	private String imgUrl;
	public void setImgUrl(String value) {
		this.imgUrl = value;
	}
	public String getImgUrl() {
		return this.imgUrl;
	}

	/**
	 * 属性类型
	 */
	private Integer attrType;
	public void setAttrType(Integer value) {
		this.attrType = value;
	}
	public Integer getAttrType() {
		return this.attrType;
	}

	/**
	 * 格式
	 */
	private String format;
	public void setFormat(String value) {
		this.format = value;
	}
	public String getFormat() {
		return this.format;
	}

	/**
	 * 码率
	 */
	private Integer rate;
	public void setRate(Integer value) {
		this.rate = value;
	}
	public Integer getRate() {
		return this.rate;
	}

	/**
	 * 歌词链接
	 */
	private String lrcLink;
	public void setLrcLink(String value) {
		this.lrcLink = value;
	}
	public String getLrcLink() {
		return this.lrcLink;
	}

	/**
	 * 歌曲链接
	 */
	private String songLink;
	public void setSongLink(String value) {
		this.songLink = value;
	}
	public String getSongLink() {
		return this.songLink;
	}

	/**
	 * 歌曲id
	 */
	private String songId;
	/**
	 * songId is a String while musicId is an Integer. The two identifiers are separate fields, and
	 * comparing them needs an explicit conversion.
	 */
	public void setSongId(String value) {
		this.songId = value;
	}
	public String getSongId() {
		return this.songId;
	}

}
