/*
 * Holds the City model used for name lookup: each city lazily derives pinyin spellings and
 * initials from its name through PingYinUtil, caches them, and scores how a typed constraint
 * matches. fuzzyMatching tries the raw name first, then full pinyin, then initials, and encodes
 * which stage hit as an offset added to the match position. getPinYinName and getFirstSpellName
 * take the first entry of the cached lists, so they depend on getPinyinArray having filled
 * namePininArray. clear drops the list caches so they are rebuilt on next use.
 */
package com.elralio.framework.beans;

import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.utils.PingYinUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ChoiceCityResult extends KsfcBaseResult{

	 /**
	  * City equality compares names only, so two instances with the same name but different
	  * sortValue are equal.
	  */
	 public static class City {
		/**
		 * Lazily filled caches: namePininArray from PingYinUtil.getPinyin, the initials list from
		 * it, and the single-string forms from each list's first entry.
		 */
		private List<String> namePininArray;
		private List<String> namePininFirstSpellArray;
		private String oneNamePinin;
		private String onePininFirstSpell;
		public String catelog="";
		private String name;
		private String sortValue;

		public City(String name) {
			this.name = name;
		}
		public City() {
		}
		public String getName() {
			return name;
		}
		@Override
		public boolean equals(Object o) {
			if(o!=null && o instanceof City){
				City o2 = (City) o;
				if(name.equals(o2.getName())){
					return true;
				}else{
					return false;
				}
			}
			return false;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setSortValue(String value){
			sortValue = value;
		}
		public String getSortValue() {
			// An explicit sortValue wins; otherwise the first pinyin spelling is used, both
			// lowercased with the default locale.
			return sortValue ==null? getPinYinName().toLowerCase(Locale.getDefault()):sortValue.toLowerCase(Locale.getDefault());
		}
		
		private List<String> getPinyinArray(){
			if(namePininArray == null){
				namePininArray = PingYinUtil.getPinyin(name);
			}
			return namePininArray;
		}
		public String getPinYinName(){
			List<String> pinyinArray = getPinyinArray();
			// Only the first spelling is kept, with PingYinUtil.separator stripped, and it stays
			// cached until the object is discarded.
			if(oneNamePinin == null && pinyinArray != null){
				for(String pinyin:pinyinArray){
					oneNamePinin = pinyin.replace(PingYinUtil.separator, "");
					break;
				}
			}
			return oneNamePinin;
		}
		private List<String> getFirstSpellArray(){
			if(namePininFirstSpellArray == null){
				// Each pinyin entry is split on the separator and the first character of every
				// non-empty syllable is joined and uppercased, so syllables bei and jing give BJ;
				// entries yielding no characters are skipped.
				namePininFirstSpellArray = new ArrayList<String>();
				List<String> pinyinArray = getPinyinArray();
				if(pinyinArray==null){
					return null;
				}
				for(String pinyin:pinyinArray){
					String firstSpell="";
					String t[] = pinyin.split(PingYinUtil.separator);
					for(String at:t){
						if(at.length()>0){
							firstSpell+=at.charAt(0);	
						}
					}
					if(firstSpell.length()>0){
						namePininFirstSpellArray.add(firstSpell.toUpperCase());
					}
				}
			}
			return namePininFirstSpellArray;
		}
		
		public String getFirstSpellName(){
			if(onePininFirstSpell == null){
				List<String> firstSpellArray = getFirstSpellArray();
				if(firstSpellArray != null){
					for(String spell : firstSpellArray){
						onePininFirstSpell = spell.replace(PingYinUtil.separator, "");
						break;
					}
				}
			}
			return onePininFirstSpell;
		}
		
		/**
		 * 模糊匹配
		 * @param constaintPinyin 约束的拼音列表
		 * @param constraintorg 原始约束字符串
		 * @return -1表示匹配失败， 
		 * 			其他数字为在字符串中的起始匹配位置加上表示匹配方式的偏移量，如下：
		 * 			1，姓名全文匹配；（偏移10000）
		 * 			2，姓名拼音全拼匹配；（约束含分隔符时偏移20000，否则偏移30000）
		 * 			3，姓名拼音首字母匹配；（偏移20000）
		 * 			约束为英文字符时偏移为1，姓名全文从开头匹配时返回0。
		 */
		public int fuzzyMatching(List<String> constaintPinyin, String constraintorg) {
			boolean isEnglishChar =false;
			int i = -1;
			if(constaintPinyin!=null && constraintorg!=null){
				// A single-entry pinyin list equal to the original text marks the constraint as
				// already plain letters, which switches every offset below to 1.
				if(constaintPinyin.size()==1 && constaintPinyin.get(0).equals(constraintorg)){
					isEnglishChar =true;
				}
			}

			if(constaintPinyin != null){
				if(constraintorg!=null){
					String lowName = name.toLowerCase(Locale.getDefault());
					// Case-insensitive substring search on the name itself; a hit returns 0 for a
					// letter constraint at the start, position plus 1 elsewhere, or position plus
					// 10000 otherwise.
					i=lowName.indexOf(constraintorg.toLowerCase(Locale.getDefault()));
					if(i!=-1){
						if(isEnglishChar){
							if(i==0){
								return i;
							}else{
								return i+1;
							}
						}
						return i+10000;
					}
				}
				
				List<String> namePINArray = getPinyinArray();
				if(namePINArray == null)return -1;
				for(String _constaint : constaintPinyin){
					String constaint = _constaint.toLowerCase(Locale.getDefault());
					for(String _org_ : namePINArray){
						String org = _org_.toLowerCase(Locale.getDefault());
						// A constraint containing the separator is matched against the spelling as
						// stored (offset 20000); one without it is matched against the spelling
						// with separators removed (offset 30000).
						if(constaint.contains(PingYinUtil.separator)){
							i= org.indexOf(constaint);
							if(i!=-1){
								return i+((isEnglishChar==false)?20000:1);
							}
						}else{
							i = org.replace(PingYinUtil.separator, "").indexOf(constaint);
							if(i!=-1){
								return i+((isEnglishChar==false)?30000:1);
							}
						}
					}
				}
			}
			if(i==-1){
				// Initials are only tried when name and pinyin both failed; with a null constraint
				// list this stays -1.
				i=equalsFirstSpell(constaintPinyin,isEnglishChar);
			}
			return i;
		}

		/**
		 * Returns the first hit of an uppercased constraint inside any initials string: for
		 * constraint bj on syllables bei and jing, BJ contains BJ at 0, giving 1 for letter input
		 * or 20000 otherwise.
		 */
		private int equalsFirstSpell(List<String> constaints, boolean isEnglishChar) {
			int rst = -1;
			int find=-1;
			List<String> ary = getFirstSpellArray();
			if(constaints!=null && ary!=null){
				for(String constaint : constaints){
					for(String org : ary){
						find = org.indexOf(constaint.toUpperCase());
						if(find!=-1){
							rst = isEnglishChar?1+find:20000+find;
							break;
						}
					}
					if(rst!=-1){
						break;
					}
				}
			}
			return rst;
		}
		
		/**
		 * Resets only the two list caches; oneNamePinin and onePininFirstSpell keep their earlier
		 * values.
		 */
		public void clear(){
			this.namePininArray=null;
			this.namePininFirstSpellArray=null;
		}
	}

}
