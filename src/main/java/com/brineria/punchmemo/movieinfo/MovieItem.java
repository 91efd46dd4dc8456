package com.brineria.punchmemo.movieinfo;

/**
 * 영화 검색 결과 한 건.
 */
public class MovieItem extends InfoItem {

	public String title;
	public String link;
	public String image;		// 포스터 이미지 주소.
	public String subtitle;
	public String pubDate;
	public String director;		// '|'로 구분된 감독 목록.
	public String actor;		// '|'로 구분된 배우 목록.
	public float userRating;

}
