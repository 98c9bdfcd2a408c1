/*
 * Turns text into lowercase, toneless pinyin strings, one string per combination of readings.
 * Characters are processed left to right, each multiplying the combinations by its number of
 * readings, and the list is capped at MAX_READINGS.
 */
package com.elralio.framework.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 汉字转拼音：多音字给出所有读法，音节之间用separator分隔
 */
public class PingYinUtil {

	public static final String separator = " ";

	/**
	 * Cap on the number of returned combinations, so text with many heteronyms stays bounded.
	 */
	private static final int MAX_READINGS = 16;

	public static List<String> getPinyin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		List<String> result = new ArrayList<String>();
		// Seeds the product with one empty prefix; null or empty text returns just this [""].
		result.add("");
		if (text == null) {
			return result;
		}
		for (char c : text.toCharArray()) {
			// Tones are dropped, so readings that differed only by tone become equal; the set
			// removes them while keeping pinyin4j's order.
			Set<String> readings = new LinkedHashSet<String>();
			try {
				String[] py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (py != null) {
					for (String p : py) {
						readings.add(p.replace("u:", "v"));
					}
				}
			} catch (Exception e) {
				readings.clear();
			}
			// Characters without a reading, or whose lookup threw, are kept as themselves.
			if (readings.isEmpty()) {
				readings.add(String.valueOf(c));
			}
			List<String> next = new ArrayList<String>();
			for (String prefix : result) {
				for (String r : readings) {
					// Prefixes expand in order: with readings a,b then c,d the result is "a c", "a
					// d", "b c", "b d"; combinations past 16 are dropped.
					if (next.size() < MAX_READINGS) {
						next.add(prefix.isEmpty() ? r : prefix + separator + r);
					}
				}
			}
			result = next;
		}
		return result;
	}
}
