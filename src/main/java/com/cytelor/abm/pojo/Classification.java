/*
 * Holds a list of DetailBean entries, each an int ID and a String Name; the Detail list is stored
 * and returned by reference and stays null until set.
 */
package com.cytelor.abm.pojo;

import java.util.List;

/**
 * 分类列表(JSON), 键 Detail 下每项为 {"ID":n,"Name":"..."}。
 */
public class Classification {

	private List<DetailBean> Detail;

	public List<DetailBean> getDetail() {
		return Detail;
	}

	public void setDetail(List<DetailBean> Detail) {
		this.Detail = Detail;
	}

	public static class DetailBean {
		private int ID;
		private String Name;

		public int getID() {
			return ID;
		}

		public void setID(int ID) {
			this.ID = ID;
		}

		public String getName() {
			return Name;
		}

		public void setName(String Name) {
			this.Name = Name;
		}
	}
}
