/*
 * Gives app code one shared access point to ORMLite RuntimeExceptionDao objects, caching one per
 * entity class so DB is asked only once for each. saveDate stores any entity through the dao of
 * its runtime class, and the two ChargeTask helpers read that table.
 */
package com.weltetia.mobile.db;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.weltetia.mobile.bean.ChargeTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataDao {
    private static DataDao sDao;
    private Map<String, RuntimeExceptionDao> mDaoMap = new HashMap<>();

    public static DataDao getInstance() {
        if (sDao == null) {
            sDao = new DataDao();
        }
        return sDao;
    }

    public RuntimeExceptionDao getDao(Class clazz) {
        // The cache is keyed by the simple class name, without the package, and filled on first
        // use.
        RuntimeExceptionDao runtimeExceptionDao = mDaoMap.get(clazz.getSimpleName());
        if (runtimeExceptionDao == null) {
            runtimeExceptionDao = DB.getInstance().getRuntimeExceptionDao(clazz);
            mDaoMap.put(clazz.getSimpleName(), runtimeExceptionDao);
        }
        return runtimeExceptionDao;
    }

    public void saveDate(Object object) {
        RuntimeExceptionDao runtimeExceptionDao = getDao(object.getClass());
        // createOrUpdate inserts the object when its id is new and updates the stored row when it
        // already exists.
        runtimeExceptionDao.createOrUpdate(object);
    }

    public List<ChargeTask> getChargeTaskList() {
        RuntimeExceptionDao runtimeExceptionDao = getDao(ChargeTask.class);
        return runtimeExceptionDao.queryForAll();
    }

    /**
     * When no row has this id, a new ChargeTask carrying only taskId is returned instead of null;
     * it is not stored until passed to saveDate.
     */
    public ChargeTask getChargeTask(int taskId) {
        RuntimeExceptionDao runtimeExceptionDao = getDao(ChargeTask.class);
        ChargeTask task = (ChargeTask) runtimeExceptionDao.queryForId(taskId);
        if (task == null) {
            task = new ChargeTask();
            task.setTaskId(taskId);
        }
        return task;
    }

}
