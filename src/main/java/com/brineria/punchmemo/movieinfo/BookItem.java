package com.brineria.punchmemo.movieinfo;

/**
 * 도서 검색 결과 한 건.
 */
public class BookItem extends InfoItem {

	public String title;
	public String link;
	public String image;		// 표지 이미지 주소.
	public String author;		// '|'로 구분된 저자 목록.
	public int price;
	public int discount;
	public String publisher;
	public String pubDate;
	public String isbn;

}
