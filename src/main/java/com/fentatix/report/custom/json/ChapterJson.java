/*
 * Mutable holder for one chapter's title, order, header, footer, subchapters and chapter-level
 * questions. Equality and hashing cover all six fields.
 */
package com.fentatix.report.custom.json;

import java.util.List;

public class ChapterJson {

	private String chapterTitle;

	private int chapterOrder;

	/**
	 * The setters store the caller's list reference as is, so later changes to that list show
	 * through the getters here.
	 */
	private List<SubchapterJson> subchapters;

	private List<QuestionJson> chapterQuestions;

	private String chapterHeader;

	private String chapterFooter;

	public final String getChapterTitle() {
		return chapterTitle;
	}

	public final void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public final int getChapterOrder() {
		return chapterOrder;
	}

	public final void setChapterOrder(int chapterOrder) {
		this.chapterOrder = chapterOrder;
	}

	public final List<SubchapterJson> getSubchapters() {
		return subchapters;
	}

	public final void setSubchapters(List<SubchapterJson> subchapters) {
		this.subchapters = subchapters;
	}

	public final List<QuestionJson> getChapterQuestions() {
		return chapterQuestions;
	}

	public final void setChapterQuestions(List<QuestionJson> chapterQuestions) {
		this.chapterQuestions = chapterQuestions;
	}

	public final String getChapterHeader() {
		return chapterHeader;
	}

	public final void setChapterHeader(String chapterHeader) {
		this.chapterHeader = chapterHeader;
	}

	public final String getChapterFooter() {
		return chapterFooter;
	}

	public final void setChapterFooter(String chapterFooter) {
		this.chapterFooter = chapterFooter;
	}

	@Override
	public String toString() {
		return "ChapterJson [chapterTitle=" + chapterTitle + ", chapterOrder=" + chapterOrder + ", subchapters="
				+ subchapters + ", chapterQuestions=" + chapterQuestions + ", chapterHeader=" + chapterHeader
				+ ", chapterFooter=" + chapterFooter + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + chapterOrder;
		result = prime * result + ((chapterQuestions == null) ? 0 : chapterQuestions.hashCode());
		result = prime * result + ((chapterTitle == null) ? 0 : chapterTitle.hashCode());
		result = prime * result + ((chapterFooter == null) ? 0 : chapterFooter.hashCode());
		result = prime * result + ((chapterHeader == null) ? 0 : chapterHeader.hashCode());
		result = prime * result + ((subchapters == null) ? 0 : subchapters.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ChapterJson))
			return false;
		ChapterJson other = (ChapterJson) obj;
		if (chapterOrder != other.chapterOrder)
			return false;
		if (chapterQuestions == null) {
			if (other.chapterQuestions != null)
				return false;
		} else if (!chapterQuestions.equals(other.chapterQuestions)) {
			return false;
		}
		if (chapterTitle == null) {
			if (other.chapterTitle != null)
				return false;
		} else if (!chapterTitle.equals(other.chapterTitle)) {
			return false;
		}
		if (chapterFooter == null) {
			if (other.chapterFooter != null)
				return false;
		} else if (!chapterFooter.equals(other.chapterFooter)) {
			return false;
		}
		if (chapterHeader == null) {
			if (other.chapterHeader != null)
				return false;
		} else if (!chapterHeader.equals(other.chapterHeader)) {
			return false;
		}
		if (subchapters == null) {
			if (other.subchapters != null)
				return false;
		} else if (!subchapters.equals(other.subchapters)) {
			return false;
		}
		return true;
	}
}
