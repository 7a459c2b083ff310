/*
 * Gives each session its own copy of the shopping-cart DAO configuration and identity scope, and
 * exposes the one DAO built on it.
 */
package com.rensanix.loong.module.home.model.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

  private final DaoConfig shopCarGoodsInfoDaoConfig;

  private final ShopCarGoodsInfoDao shopCarGoodsInfoDao;

  public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
      daoConfigMap) {
    super(db);

    // Clones the shared configuration so the identity scope set up next belongs to this session
    // only; if DaoMaster did not register the DAO, get returns null and clone throws
    // NullPointerException.
    shopCarGoodsInfoDaoConfig = daoConfigMap.get(ShopCarGoodsInfoDao.class).clone();
    shopCarGoodsInfoDaoConfig.initIdentityScope(type);

    shopCarGoodsInfoDao = new ShopCarGoodsInfoDao(shopCarGoodsInfoDaoConfig, this);

    registerDao(ShopCarGoodsInfo.class, shopCarGoodsInfoDao);
  }
    
  /**
   * Empties this session's cached entity instances, so later loads build fresh objects from the
   * database.
   */
  public void clear() {
    shopCarGoodsInfoDaoConfig.clearIdentityScope();
  }

  public ShopCarGoodsInfoDao getShopCarGoodsInfoDao() {
    return shopCarGoodsInfoDao;
  }

}
