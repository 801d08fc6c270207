/*
 * An in-memory singleton that holds the loaded data of each news column, keyed by an integer cmdId
 * from 0 to 14. Ids 9 and 10 hold Cmd2Data and the other ids hold Cmd1Data. Matching switch
 * statements map each id to its field in both the setter and the getter, so both must change
 * together. Callers store a first page with setCmd1Data or setCmd2Data, append later pages with
 * the add methods, and read counts and items by index for lists. Apart from creating the instance,
 * no access is synchronized.
 */
package com.calnolia.jingzhounews.model;

import com.calnolia.jingzhounews.utils.simulate.SimulateComments;

/**
 * 缓存文章的数据
 */
public class DataAccessManager {
	/**
	 * volatile makes a fully built instance visible to other threads in the double-checked
	 * getInstance.
	 */
	private static volatile DataAccessManager mInstance;
	// 头条0
	private Cmd1Data mHeadline = null;
	// 论坛1
	private Cmd1Data mForum = null;
	// 记者2
	private Cmd1Data mReporter = null;
	// 拍摄3
	private Cmd1Data mShoot = null;
	// 朋友圈4
	private Cmd1Data mFriend = null;
	// 美食5
	private Cmd1Data mFood = null;
	// 旅游6
	private Cmd1Data mTravel = null;
	// 创策7
	private Cmd1Data mWelfare = null;
	// 政务8
	private Cmd1Data mGovernment = null;
	// 城市市长9
	private Cmd2Data mCityMayor = null;
	// 政务局长10
	private Cmd2Data mDirector = null;
	// 购物11
	private Cmd1Data mShopping = null;
	// 房产12
	private Cmd1Data mHouse = null;
	// 汽车13
	private Cmd1Data mCar = null;
	// 政务14
	private Cmd1Data mGovernmentAffairs = null;

	private DataAccessManager() {
		super();
	}

	public static DataAccessManager getInstance() {
		if (mInstance == null) {
			synchronized (DataAccessManager.class) {
				if (mInstance == null) {
					mInstance = new DataAccessManager();
				}
			}
		}
		return mInstance;
	}

	// ===============================命令一==========================================================

	public int getCmd1DataBannerCount(int cmdId) {
		// Returns 0 for ids with no field, for 9 and 10, and for columns not yet loaded, so a list
		// can ask for the count before any data arrives.
		Cmd1Data data = getCmd1Data(cmdId);
		if (data != null && data.banners != null) {
			return data.banners.size();
		} else {
			return 0;
		}
	}

	/**
	 * id is a list index; an out-of-range value throws IndexOutOfBoundsException, and null is
	 * returned only when the column is not loaded.
	 */
	public Cmd1Data.Banner getCmd1DataBanner(int cmdId, int id) {
		Cmd1Data data = getCmd1Data(cmdId);
		if (data != null && data.banners != null) {
			return data.banners.get(id);
		}
		return null;
	}

	public int getCmd1DataItemCount(int cmdId) {
		Cmd1Data data = getCmd1Data(cmdId);
		if (data != null && data.articals != null) {
			return data.articals.size();
		} else {
			return 0;
		}
	}

	public Cmd1Data.Artical getCmd1DataArtical(int cmdId, int id) {
		Cmd1Data data = getCmd1Data(cmdId);
		if (data != null && data.articals != null) {
			return data.articals.get(id);
		}
		return null;
	}

	/**
	 * Articles are paired two per row, so the row count is size/2 rounded up: 5 articles give 2 +
	 * 1 = 3 rows, and 4 give 2.
	 */
	public int getCmd1DataVideoItemCount(int cmdId) {
		Cmd1Data data = getCmd1Data(cmdId);
		int count = 0;
		if (data != null && data.articals != null) {
			final int size = data.articals.size();
			count = size / 2;
			if (size % 2 == 1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Row id covers indices 2*id and 2*id+1. With 5 articles, row 2 returns [articals[4], null],
	 * so the second slot can be null on the last row.
	 */
	public Cmd1Data.Artical[] getCmd1DataVideoArtical(int cmdId, int id) {
		Cmd1Data data = getCmd1Data(cmdId);
		if (data != null && data.articals != null) {
			Cmd1Data.Artical[] articals = new Cmd1Data.Artical[2];
			articals[0] = data.articals.get(id * 2);
			if (id * 2 + 1 < data.articals.size()) {
				articals[1] = data.articals.get(id * 2 + 1);
			}
			return articals;
		}
		return null;
	}

	/**
	 * Ids 9 and 10 read the Cmd2 store and every other id reads the Cmd1 store. The result is 0
	 * when the column is not loaded or the id has no field.
	 */
	public long getCmdLastTimestamp(int cmdId) {
		if (cmdId != 9 && cmdId != 10) {
			return getCmd1LastTimestamp(cmdId);
		} else {
			return getCmd2LastTimestamp(cmdId);
		}
	}

	private long getCmd1LastTimestamp(int cmdId) {
		Cmd1Data data = getCmd1Data(cmdId);
		if (data != null && data.articals != null) {
			return data.lastTimeStamp;
		} else {
			return 0;
		}
	}

	private long getCmd2LastTimestamp(int cmdId) {
		Cmd2Data data = getCmd2Data(cmdId);
		if (data != null && data.articals != null) {
			return data.lastTimeStamp;
		} else {
			return 0;
		}
	}

	// 设置
	public void setCmd1Data(int cmdId, Cmd1Data data) {
		// Ids 9 and 10, and any id outside 0 to 14, fall to the default branch and are ignored;
		// passing null for data clears the column.
		switch (cmdId) {
		case 0:
			mHeadline = data;
			break;
		case 1:
			mForum = data;
			break;
		case 2:
			mReporter = data;
			break;
		case 3:
			mShoot = data;
			break;
		case 4:
			mFriend = data;
			break;
		case 5:
			mFood = data;
			break;
		case 6:
			mTravel = data;
			break;
		case 7:
			mWelfare = data;
			break;
		case 8:
			mGovernment = data;
			break;
		case 11:
			mShopping = data;
			break;
		case 12:
			mHouse = data;
			break;
		case 13:
			mCar = data;
			break;
		case 14:
			mGovernmentAffairs = data;
			break;
		default:
			break;
		}
	}

	/**
	 * Appends only when the column was already set, so a first page must go through setCmd1Data.
	 * data and its articals must not be null. Duplicates are not removed, and lastTimeStamp takes
	 * the newest page's value.
	 */
	public void addCmd1Data(int cmdId, Cmd1Data data) {
		Cmd1Data localData = getCmd1Data(cmdId);
		if (localData != null) {
			localData.articals.addAll(data.articals);
			localData.lastTimeStamp = data.lastTimeStamp;
		}
	}

	// 访问
	private Cmd1Data getCmd1Data(int cmdId) {
		// Returns the stored object itself, so addCmd1Data changes what every later reader sees.
		Cmd1Data data = null;
		switch (cmdId) {
		case 0:
			data = mHeadline;
			break;
		case 1:
			data = mForum;
			break;
		case 2:
			data = mReporter;
			break;
		case 3:
			data = mShoot;
			break;
		case 4:
			data = mFriend;
			break;
		case 5:
			data = mFood;
			break;
		case 6:
			data = mTravel;
			break;
		case 7:
			data = mWelfare;
			break;
		case 8:
			data = mGovernment;
			break;
		case 11:
			data = mShopping;
			break;
		case 12:
			data = mHouse;
			break;
		case 13:
			data = mCar;
			break;
		case 14:
			data = mGovernmentAffairs;
			break;
		default:
			break;
		}
		return data;
	}

	// ===============================命令2==========================================================

	public void setCmd2Data(int cmdId, Cmd2Data data) {
		// Only ids 9 and 10 are stored; any other id is ignored.
		switch (cmdId) {
		case 9:
			mCityMayor = data;
			break;
		case 10:
			mDirector = data;
			break;
		default:
			break;
		}
	}

	/**
	 * Same rules as addCmd1Data: the column must already be set, and data must be non-null.
	 */
	public void addCmd2Data(int cmdId, Cmd2Data data) {
		Cmd2Data localdata = getCmd2Data(cmdId);
		if (localdata != null) {
			localdata.articals.addAll(data.articals);
			localdata.lastTimeStamp = data.lastTimeStamp;
		}
	}

	private Cmd2Data getCmd2Data(int cmdId) {
		Cmd2Data data = null;
		switch (cmdId) {
		case 9:
			data = mCityMayor;
			break;
		case 10:
			data = mDirector;
			break;
		default:
			break;
		}
		return data;
	}

	public int getCmd2DataItemCount(int cmdId) {
		Cmd2Data data = getCmd2Data(cmdId);
		if (data != null && data.articals != null) {
			return data.articals.size();
		} else {
			return 0;
		}
	}

	public Cmd2Data.Artical getCmd2DataArtical(int cmdId, int id) {
		Cmd2Data data = getCmd2Data(cmdId);
		if (data != null && data.articals != null) {
			// id is a list index; an out-of-range value throws IndexOutOfBoundsException.
			return data.articals.get(id);
		}
		return null;
	}

	// ===============================评论==========================================================
	public Comments getComments() {
		// Returns one shared static object, so a change made through it is visible to every
		// caller.
		return SimulateComments.mComments;
	}

}
