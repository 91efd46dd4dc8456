package com.brineria.punchmemo;

/**
 * Hangul query handling for PunchMemo search feature.
 *
 * <p/>
 * When a single consonant is entered as part of a search term, this class
 * provides an SQLite GLOB query that matches any Korean syllable starting with
 * that consonant (initial). For example, for the search term "ㄱ", titles containing
 * a syllable between '가' and '깋' match. Note that this is not SQLite's LIKE
 * statement but GLOB statement.
 * 
 */
public final class HangulSearchQuery {

	/**
	 * Compatibility jamo to syllable range mapping table.
	 *  
	 * <p/>
	 * The row index is the consonant's offset from 'ㄱ' (U+3131). A row holds
	 * the first and last syllable starting with that consonant. Rows of
	 * consonants that cannot start a syllable hold spaces.
	 * 
	 */
	private static char[][] hangulRanges = new char[][] {
		{'\uac00', '\uae4b'},		// ㄱ: 가 ~ 깋
		{'\uae4c', '\ub097'},		// ㄲ: 까 ~ 낗
		{' ', ' '},					// ㄳ
		{'\ub098', '\ub2e3'},		// ㄴ: 나 ~ 닣
		{' ', ' '},					// ㄵ
		{' ', ' '},					// ㄶ
		{'\ub2e4', '\ub52f'},		// ㄷ: 다 ~ 딯
		{'\ub530', '\ub77b'},		// ㄸ: 따 ~ 띻
		{'\ub77c', '\ub9c7'},		// ㄹ: 라 ~ 맇
		{' ', ' '},					// ㄺ
		{' ', ' '},					// ㄻ
		{' ', ' '},					// ㄼ
		{' ', ' '},					// ㄽ
		{' ', ' '},					// ㄾ
		{' ', ' '},					// ㄿ
		{' ', ' '},					// ㅀ
		{'\ub9c8', '\ubc13'},		// ㅁ: 마 ~ 밓
		{'\ubc14', '\ube5f'},		// ㅂ: 바 ~ 빟
		{'\ube60', '\uc0ab'},		// ㅃ: 빠 ~ 삫
		{' ', ' '},					// ㅄ
		{'\uc0ac', '\uc2f7'},		// ㅅ: 사 ~ 싷
		{'\uc2f8', '\uc543'},		// ㅆ: 싸 ~ 앃
		{'\uc544', '\uc78f'},		// ㅇ: 아 ~ 잏
		{'\uc790', '\uc9db'},		// ㅈ: 자 ~ 짛
		{'\uc9dc', '\ucc27'},		// ㅉ: 짜 ~ 찧
		{'\ucc28', '\uce73'},		// ㅊ: 차 ~ 칳
		{'\uce74', '\ud0bf'},		// ㅋ: 카 ~ 킿
		{'\ud0c0', '\ud30b'},		// ㅌ: 타 ~ 팋
		{'\ud30c', '\ud557'},		// ㅍ: 파 ~ 핗
		{'\ud558', '\ud7a3'}		// ㅎ: 하 ~ 힣
	};

	/**
	 * Gets query for SQLite GLOB statement determined by a user.
	 * 
	 * <p>This function produces the 'WHERE' statement which begins from a position after
	 * 'WHERE' keyword and does not include the keyword.
	 * 
	 * <p>The code implication of this method include:<ul>
	 * <li>A Korean consonant between 'ㄱ' and 'ㅎ' that starts syllables is replaced
	 * by a range like [가-깋].
	 * <li>Any other character is kept as it is, so 'd' gives GLOB '*d*'.
	 * </ul>
	 * 
	 * @param searchArgs search terms entered by users
	 * @param searchTypePref search types preference, "title_content" or "title"
	 * @param searchDesc true to match the description column instead of the content column
	 * @return the WHERE for the SQLite GLOB having inclusive range query, or null
	 */
	public final static String buildSearchWhere(String searchArgs, String searchTypePref, boolean searchDesc) {
		// A null or empty term yields null rather than a clause.
		if (searchArgs == null || searchArgs.length() == 0)
			return null;

		int i;
		int length = searchArgs.length();
		String arg2;

		arg2 = "";
		// The pattern is wrapped in * on both sides so it matches anywhere. GLOB is
		// case-sensitive, unlike LIKE.
		arg2 += "*";

		for (i = 0; i < length; i++) {
			char unicodeKar = searchArgs.charAt(i);
			// Only U+3131 to U+314E are looked up, and 0x314E - 0x3131 = 29 is the last row. Rows
			// holding a space pass the jamo through unchanged.
			if ((unicodeKar >= '\u3131') && (unicodeKar <= '\u314e') && hangulRanges[unicodeKar - '\u3131'][0] != ' ')	{
				// For example, ㄴ (U+3134) is row 3 and becomes [나-닣]; other syllables and letters
				// stay as typed.
				arg2 += "[" + hangulRanges[unicodeKar - '\u3131'][0] + "-" + hangulRanges[unicodeKar - '\u3131'][1] + "]";
			} else {
				arg2 += unicodeKar;
			}
		}
		arg2 += "*";

		// escape quotes for the SQL string literal
		arg2 = arg2.replace("'", "''");

		String query = null;

		// searchDesc switches the second column from content to description.
		if (searchDesc) {
			if (searchTypePref.equals("title_content")) {
				query = "title GLOB '" + arg2 + "' OR (description GLOB '" + arg2 + "')";
			} else if (searchTypePref.equals("title")) { 
				query = "title GLOB '" + arg2 + "'";
			}
		} else {
			// 제목+내용 검색 모드, 보안 폴더에 대해서 내용은 검색하지 않는다. 
			if (searchTypePref.equals("title_content")) {
				query = "title GLOB '" + arg2 + "' OR (is_locked=0 AND content GLOB '" + arg2 + "')";
			} else if (searchTypePref.equals("title")) { 
				query = "title GLOB '" + arg2 + "'";
			}
		}
		// Any searchTypePref other than the two known values leaves query null.
		return query;
	}
}
