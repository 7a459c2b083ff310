/*
 * Maps ShopCarGoodsInfo objects to and from rows of the SQLite table SHOP_CAR_GOODS_INFO for
 * greenDAO, using a Long primary key. createTable and dropTable manage the schema. The two
 * bindValues methods turn one entity into the 40 parameters of an insert or update statement, and
 * readKey and both readEntity methods turn a cursor row back into a key or an entity. Every method
 * depends on one shared column order. A column's Property ordinal, its cursor offset from the
 * start of the entity's columns, and its statement parameter (ordinal plus one) must all agree.
 * After an insert, updateKeyAfterInsert writes the generated row id into the entity, so getKey and
 * hasKey then see it.
 */
package com.rensanix.loong.module.home.model.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SHOP_CAR_GOODS_INFO".
*/
public class ShopCarGoodsInfoDao extends AbstractDao<ShopCarGoodsInfo, Long> {

    /**
     * createTable and dropTable write this table name as a literal rather than using this
     * constant, so a rename has to change all three places.
     */
    public static final String TABLENAME = "SHOP_CAR_GOODS_INFO";

    /**
     * Properties of entity ShopCarGoodsInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, property name, primary-key flag and column
         * name. Id is the only key column and is stored as "_id". The ordinal must equal the
         * column's position in createTable and its offset in readEntity, or values land in the
         * wrong fields.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The boolean is stored as an INTEGER holding 1 or 0, and is read back as true for any
         * nonzero value.
         */
        public final static Property IsTitle = new Property(1, boolean.class, "isTitle", false, "IS_TITLE");
        public final static Property GoodId = new Property(2, int.class, "goodId", false, "GOOD_ID");
        /**
         * Wrapper types such as Integer mark nullable columns, which createTable declares without
         * NOT NULL. Primitive types such as int map to NOT NULL columns that are always bound.
         */
        public final static Property Num = new Property(3, Integer.class, "num", false, "NUM");
        public final static Property SellerId = new Property(4, int.class, "sellerId", false, "SELLER_ID");
        public final static Property SellerName = new Property(5, String.class, "sellerName", false, "SELLER_NAME");
        public final static Property SellerPicture = new Property(6, String.class, "sellerPicture", false, "SELLER_PICTURE");
        /**
         * Monetary and cost values declared as double are stored in REAL columns.
         */
        public final static Property Logistics = new Property(7, double.class, "logistics", false, "LOGISTICS");
        public final static Property LimitDeliveryCost = new Property(8, double.class, "limitDeliveryCost", false, "LIMIT_DELIVERY_COST");
        public final static Property LimitNum = new Property(9, String.class, "limitNum", false, "LIMIT_NUM");
        /**
         * Prices, stock and limits are kept as String and stored in TEXT columns, so SQL
         * comparisons or ordering on them are textual: "10" sorts before "9".
         */
        public final static Property Price = new Property(10, String.class, "price", false, "PRICE");
        public final static Property PresentPrice = new Property(11, String.class, "presentPrice", false, "PRESENT_PRICE");
        public final static Property GoodName = new Property(12, String.class, "goodName", false, "GOOD_NAME");
        public final static Property GoodPicture = new Property(13, String.class, "goodPicture", false, "GOOD_PICTURE");
        public final static Property Stock = new Property(14, String.class, "stock", false, "STOCK");
        public final static Property SpecsId = new Property(15, Integer.class, "specsId", false, "SPECS_ID");
        public final static Property AttributeId = new Property(16, Integer.class, "attributeId", false, "ATTRIBUTE_ID");
        public final static Property LabelId = new Property(17, Integer.class, "labelId", false, "LABEL_ID");
        public final static Property LunchboxPrice = new Property(18, double.class, "lunchboxPrice", false, "LUNCHBOX_PRICE");
        /**
         * Dates are long values stored in INTEGER NOT NULL columns. This code does not fix their
         * unit.
         */
        public final static Property StartDate = new Property(19, long.class, "startDate", false, "START_DATE");
        public final static Property EndDate = new Property(20, long.class, "endDate", false, "END_DATE");
        public final static Property IsDiscount = new Property(21, int.class, "isDiscount", false, "IS_DISCOUNT");
        public final static Property Status = new Property(22, int.class, "status", false, "STATUS");
        public final static Property Specs = new Property(23, String.class, "specs", false, "SPECS");
        public final static Property Label = new Property(24, String.class, "label", false, "LABEL");
        public final static Property IsSpecs = new Property(25, Integer.class, "isSpecs", false, "IS_SPECS");
        public final static Property CreationTime = new Property(26, long.class, "creationTime", false, "CREATION_TIME");
        public final static Property IsSpecsNum = new Property(27, Integer.class, "isSpecsNum", false, "IS_SPECS_NUM");
        /**
         * These start and end times are free text, separate from the numeric START_DATE and
         * END_DATE columns.
         */
        public final static Property StartTime = new Property(28, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(29, String.class, "endTime", false, "END_TIME");
        public final static Property StartTimeA = new Property(30, String.class, "startTimeA", false, "START_TIME_A");
        public final static Property EndTimeA = new Property(31, String.class, "endTimeA", false, "END_TIME_A");
        public final static Property TotalMoney = new Property(32, double.class, "totalMoney", false, "TOTAL_MONEY");
        public final static Property ActivityMoney = new Property(33, double.class, "activityMoney", false, "ACTIVITY_MONEY");
        public final static Property Money = new Property(34, double.class, "money", false, "MONEY");
        public final static Property IsAllDay = new Property(35, Integer.class, "isAllDay", false, "IS_ALL_DAY");
        public final static Property OriginalNumber = new Property(36, Integer.class, "originalNumber", false, "ORIGINAL_NUMBER");
        public final static Property PresentPriceNumber = new Property(37, Integer.class, "presentPriceNumber", false, "PRESENT_PRICE_NUMBER");
        public final static Property OriginalMoney = new Property(38, double.class, "originalMoney", false, "ORIGINAL_MONEY");
        /**
         * This is the last ordinal, 39, so the table has 40 columns and statement parameters run
         * from 1 to 40.
         */
        public final static Property OriginalTotalMoney = new Property(39, double.class, "originalTotalMoney", false, "ORIGINAL_TOTAL_MONEY");
    }


    /**
     * Builds a DAO from the configuration alone, without a session.
     */
    public ShopCarGoodsInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the plain constructor, but also passes the owning DaoSession to AbstractDao.
     */
    public ShopCarGoodsInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a database that already has the table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are declared in ordinal order 0 to 39. Primitive properties get NOT NULL, while
        // wrapper and String properties may be NULL. AUTOINCREMENT on _id lets SQLite assign the
        // key when the id is bound as NULL, and keeps ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_CAR_GOODS_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IS_TITLE\" INTEGER NOT NULL ," + // 1: isTitle
                "\"GOOD_ID\" INTEGER NOT NULL ," + // 2: goodId
                "\"NUM\" INTEGER," + // 3: num
                "\"SELLER_ID\" INTEGER NOT NULL ," + // 4: sellerId
                "\"SELLER_NAME\" TEXT," + // 5: sellerName
                "\"SELLER_PICTURE\" TEXT," + // 6: sellerPicture
                "\"LOGISTICS\" REAL NOT NULL ," + // 7: logistics
                "\"LIMIT_DELIVERY_COST\" REAL NOT NULL ," + // 8: limitDeliveryCost
                "\"LIMIT_NUM\" TEXT," + // 9: limitNum
                "\"PRICE\" TEXT," + // 10: price
                "\"PRESENT_PRICE\" TEXT," + // 11: presentPrice
                "\"GOOD_NAME\" TEXT," + // 12: goodName
                "\"GOOD_PICTURE\" TEXT," + // 13: goodPicture
                "\"STOCK\" TEXT," + // 14: stock
                "\"SPECS_ID\" INTEGER," + // 15: specsId
                "\"ATTRIBUTE_ID\" INTEGER," + // 16: attributeId
                "\"LABEL_ID\" INTEGER," + // 17: labelId
                "\"LUNCHBOX_PRICE\" REAL NOT NULL ," + // 18: lunchboxPrice
                "\"START_DATE\" INTEGER NOT NULL ," + // 19: startDate
                "\"END_DATE\" INTEGER NOT NULL ," + // 20: endDate
                "\"IS_DISCOUNT\" INTEGER NOT NULL ," + // 21: isDiscount
                "\"STATUS\" INTEGER NOT NULL ," + // 22: status
                "\"SPECS\" TEXT," + // 23: specs
                "\"LABEL\" TEXT," + // 24: label
                "\"IS_SPECS\" INTEGER," + // 25: isSpecs
                "\"CREATION_TIME\" INTEGER NOT NULL ," + // 26: creationTime
                "\"IS_SPECS_NUM\" INTEGER," + // 27: isSpecsNum
                "\"START_TIME\" TEXT," + // 28: startTime
                "\"END_TIME\" TEXT," + // 29: endTime
                "\"START_TIME_A\" TEXT," + // 30: startTimeA
                "\"END_TIME_A\" TEXT," + // 31: endTimeA
                "\"TOTAL_MONEY\" REAL NOT NULL ," + // 32: totalMoney
                "\"ACTIVITY_MONEY\" REAL NOT NULL ," + // 33: activityMoney
                "\"MONEY\" REAL NOT NULL ," + // 34: money
                "\"IS_ALL_DAY\" INTEGER," + // 35: isAllDay
                "\"ORIGINAL_NUMBER\" INTEGER," + // 36: originalNumber
                "\"PRESENT_PRICE_NUMBER\" INTEGER," + // 37: presentPriceNumber
                "\"ORIGINAL_MONEY\" REAL NOT NULL ," + // 38: originalMoney
                "\"ORIGINAL_TOTAL_MONEY\" REAL NOT NULL );"); // 39: originalTotalMoney
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent is not an error. Without it, SQLite
        // raises an error in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_CAR_GOODS_INFO\"";
        // All rows are lost. Callers that recreate the table must call createTable afterwards.
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement through greenDAO's Database abstraction. Parameter n
     * holds the column with ordinal n-1.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopCarGoodsInfo entity) {
        // The statement may be reused for many entities. Clearing first makes every parameter
        // NULL, so a null field is stored as NULL rather than keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so it stays NULL and SQLite generates the key. A
        // non-null id is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Converts the boolean to 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(2, entity.getIsTitle() ? 1L: 0L);
        // Primitive fields are always bound; they back the NOT NULL columns.
        stmt.bindLong(3, entity.getGoodId());
 
        // Nullable fields are bound only when present. For example, goodId 7 with num null gives
        // parameter 3 = 7 and leaves parameter 4 NULL from clearBindings.
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(4, num);
        }
        // The seller id is a primitive and always bound to parameter 5.
        stmt.bindLong(5, entity.getSellerId());
 
        String sellerName = entity.getSellerName();
        if (sellerName != null) {
            stmt.bindString(6, sellerName);
        }
 
        String sellerPicture = entity.getSellerPicture();
        if (sellerPicture != null) {
            stmt.bindString(7, sellerPicture);
        }
        // Doubles go to the REAL columns LOGISTICS and LIMIT_DELIVERY_COST at parameters 8 and 9.
        stmt.bindDouble(8, entity.getLogistics());
        stmt.bindDouble(9, entity.getLimitDeliveryCost());
 
        String limitNum = entity.getLimitNum();
        if (limitNum != null) {
            stmt.bindString(10, limitNum);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(11, price);
        }
 
        String presentPrice = entity.getPresentPrice();
        if (presentPrice != null) {
            stmt.bindString(12, presentPrice);
        }
 
        String goodName = entity.getGoodName();
        if (goodName != null) {
            stmt.bindString(13, goodName);
        }
 
        String goodPicture = entity.getGoodPicture();
        if (goodPicture != null) {
            stmt.bindString(14, goodPicture);
        }
 
        String stock = entity.getStock();
        if (stock != null) {
            stmt.bindString(15, stock);
        }
 
        Integer specsId = entity.getSpecsId();
        if (specsId != null) {
            stmt.bindLong(16, specsId);
        }
 
        Integer attributeId = entity.getAttributeId();
        if (attributeId != null) {
            stmt.bindLong(17, attributeId);
        }
 
        Integer labelId = entity.getLabelId();
        if (labelId != null) {
            stmt.bindLong(18, labelId);
        }
        // Parameters 19 to 23 are all primitives backing NOT NULL columns, so they are bound
        // unconditionally.
        stmt.bindDouble(19, entity.getLunchboxPrice());
        stmt.bindLong(20, entity.getStartDate());
        stmt.bindLong(21, entity.getEndDate());
        stmt.bindLong(22, entity.getIsDiscount());
        stmt.bindLong(23, entity.getStatus());
 
        String specs = entity.getSpecs();
        if (specs != null) {
            stmt.bindString(24, specs);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(25, label);
        }
 
        Integer isSpecs = entity.getIsSpecs();
        if (isSpecs != null) {
            stmt.bindLong(26, isSpecs);
        }
        // The creation time is a primitive long and always bound. Parameters 24 to 26 before it
        // are nullable and may stay NULL.
        stmt.bindLong(27, entity.getCreationTime());
 
        Integer isSpecsNum = entity.getIsSpecsNum();
        if (isSpecsNum != null) {
            stmt.bindLong(28, isSpecsNum);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(29, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(30, endTime);
        }
 
        String startTimeA = entity.getStartTimeA();
        if (startTimeA != null) {
            stmt.bindString(31, startTimeA);
        }
 
        String endTimeA = entity.getEndTimeA();
        if (endTimeA != null) {
            stmt.bindString(32, endTimeA);
        }
        // These three money values are primitives and are always bound to parameters 33 to 35.
        stmt.bindDouble(33, entity.getTotalMoney());
        stmt.bindDouble(34, entity.getActivityMoney());
        stmt.bindDouble(35, entity.getMoney());
 
        Integer isAllDay = entity.getIsAllDay();
        if (isAllDay != null) {
            stmt.bindLong(36, isAllDay);
        }
 
        Integer originalNumber = entity.getOriginalNumber();
        if (originalNumber != null) {
            stmt.bindLong(37, originalNumber);
        }
 
        Integer presentPriceNumber = entity.getPresentPriceNumber();
        if (presentPriceNumber != null) {
            stmt.bindLong(38, presentPriceNumber);
        }
        // The last two parameters, 39 and 40, match ordinals 38 and 39, which completes all 40
        // columns.
        stmt.bindDouble(39, entity.getOriginalMoney());
        stmt.bindDouble(40, entity.getOriginalTotalMoney());
    }

    /**
     * Same binding as the other bindValues, but for Android's SQLiteStatement directly. Both
     * methods must bind the same parameters in the same order, or rows written through one path
     * would read back differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopCarGoodsInfo entity) {
        // Resets all 40 parameters to NULL so unbound nullable fields do not carry values over
        // from an earlier entity.
        stmt.clearBindings();
 
        // A null id stays NULL here too, so the AUTOINCREMENT column supplies the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Stores the boolean as 1 or 0, matching the read side's check for nonzero.
        stmt.bindLong(2, entity.getIsTitle() ? 1L: 0L);
        stmt.bindLong(3, entity.getGoodId());
 
        // A missing num leaves parameter 4 NULL.
        Integer num = entity.getNum();
        if (num != null) {
            stmt.bindLong(4, num);
        }
        stmt.bindLong(5, entity.getSellerId());
 
        String sellerName = entity.getSellerName();
        if (sellerName != null) {
            stmt.bindString(6, sellerName);
        }
 
        String sellerPicture = entity.getSellerPicture();
        if (sellerPicture != null) {
            stmt.bindString(7, sellerPicture);
        }
        // Bound unconditionally because LOGISTICS and LIMIT_DELIVERY_COST are NOT NULL columns.
        stmt.bindDouble(8, entity.getLogistics());
        stmt.bindDouble(9, entity.getLimitDeliveryCost());
 
        String limitNum = entity.getLimitNum();
        if (limitNum != null) {
            stmt.bindString(10, limitNum);
        }
 
        String price = entity.getPrice();
        if (price != null) {
            stmt.bindString(11, price);
        }
 
        String presentPrice = entity.getPresentPrice();
        if (presentPrice != null) {
            stmt.bindString(12, presentPrice);
        }
 
        String goodName = entity.getGoodName();
        if (goodName != null) {
            stmt.bindString(13, goodName);
        }
 
        String goodPicture = entity.getGoodPicture();
        if (goodPicture != null) {
            stmt.bindString(14, goodPicture);
        }
 
        String stock = entity.getStock();
        if (stock != null) {
            stmt.bindString(15, stock);
        }
 
        Integer specsId = entity.getSpecsId();
        if (specsId != null) {
            stmt.bindLong(16, specsId);
        }
 
        Integer attributeId = entity.getAttributeId();
        if (attributeId != null) {
            stmt.bindLong(17, attributeId);
        }
 
        Integer labelId = entity.getLabelId();
        if (labelId != null) {
            stmt.bindLong(18, labelId);
        }
        // Lunchbox price, dates, discount flag and status are primitives and always present.
        stmt.bindDouble(19, entity.getLunchboxPrice());
        stmt.bindLong(20, entity.getStartDate());
        stmt.bindLong(21, entity.getEndDate());
        stmt.bindLong(22, entity.getIsDiscount());
        stmt.bindLong(23, entity.getStatus());
 
        String specs = entity.getSpecs();
        if (specs != null) {
            stmt.bindString(24, specs);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(25, label);
        }
 
        Integer isSpecs = entity.getIsSpecs();
        if (isSpecs != null) {
            stmt.bindLong(26, isSpecs);
        }
        // Creation time is always bound because its column is NOT NULL.
        stmt.bindLong(27, entity.getCreationTime());
 
        Integer isSpecsNum = entity.getIsSpecsNum();
        if (isSpecsNum != null) {
            stmt.bindLong(28, isSpecsNum);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(29, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(30, endTime);
        }
 
        String startTimeA = entity.getStartTimeA();
        if (startTimeA != null) {
            stmt.bindString(31, startTimeA);
        }
 
        String endTimeA = entity.getEndTimeA();
        if (endTimeA != null) {
            stmt.bindString(32, endTimeA);
        }
        // Total, activity and plain money are primitives, so they are bound without a null check.
        stmt.bindDouble(33, entity.getTotalMoney());
        stmt.bindDouble(34, entity.getActivityMoney());
        stmt.bindDouble(35, entity.getMoney());
 
        Integer isAllDay = entity.getIsAllDay();
        if (isAllDay != null) {
            stmt.bindLong(36, isAllDay);
        }
 
        Integer originalNumber = entity.getOriginalNumber();
        if (originalNumber != null) {
            stmt.bindLong(37, originalNumber);
        }
 
        Integer presentPriceNumber = entity.getPresentPriceNumber();
        if (presentPriceNumber != null) {
            stmt.bindLong(38, presentPriceNumber);
        }
        // Original money and original total money fill the final parameters, 39 and 40.
        stmt.bindDouble(39, entity.getOriginalMoney());
        stmt.bindDouble(40, entity.getOriginalTotalMoney());
    }

    /**
     * Reads only the primary key, found at the first of the entity's columns.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets a query place
        // other columns first. A NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new entity from one cursor row. Column offset+k holds the property with ordinal k,
     * and the constructor arguments follow that same order.
     */
    @Override
    public ShopCarGoodsInfo readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that NULL becomes null. Primitive columns
        // are read directly because their NOT NULL schema means they are never NULL. For example,
        // a NULL in offset+3 yields num null, not 0.
        ShopCarGoodsInfo entity = new ShopCarGoodsInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isTitle
            cursor.getInt(offset + 2), // goodId
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // num
            cursor.getInt(offset + 4), // sellerId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sellerName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sellerPicture
            cursor.getDouble(offset + 7), // logistics
            cursor.getDouble(offset + 8), // limitDeliveryCost
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // limitNum
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // price
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // presentPrice
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // goodName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // goodPicture
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // stock
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // specsId
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // attributeId
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17), // labelId
            cursor.getDouble(offset + 18), // lunchboxPrice
            cursor.getLong(offset + 19), // startDate
            cursor.getLong(offset + 20), // endDate
            cursor.getInt(offset + 21), // isDiscount
            cursor.getInt(offset + 22), // status
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // specs
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // label
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // isSpecs
            cursor.getLong(offset + 26), // creationTime
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // isSpecsNum
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // startTime
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // endTime
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // startTimeA
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // endTimeA
            cursor.getDouble(offset + 32), // totalMoney
            cursor.getDouble(offset + 33), // activityMoney
            cursor.getDouble(offset + 34), // money
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // isAllDay
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // originalNumber
            cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37), // presentPriceNumber
            cursor.getDouble(offset + 38), // originalMoney
            cursor.getDouble(offset + 39) // originalTotalMoney
        );
        // The entity's id is the _id read from the row, so getKey and hasKey work on it at once.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity from the cursor row instead of allocating a new
     * one. It uses the same offsets and null handling as the constructor-based readEntity, and the
     * two must stay in step.
     */
    @Override
    public void readEntity(Cursor cursor, ShopCarGoodsInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Reads the 1-or-0 column as a short. Any nonzero value sets isTitle to true.
        entity.setIsTitle(cursor.getShort(offset + 1) != 0);
        entity.setGoodId(cursor.getInt(offset + 2));
        // NULL in a nullable column sets the field to null. This clears any earlier value on the
        // reused entity instead of leaving it in place.
        entity.setNum(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setSellerId(cursor.getInt(offset + 4));
        entity.setSellerName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSellerPicture(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLogistics(cursor.getDouble(offset + 7));
        entity.setLimitDeliveryCost(cursor.getDouble(offset + 8));
        entity.setLimitNum(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPrice(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPresentPrice(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setGoodName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGoodPicture(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStock(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSpecsId(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setAttributeId(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setLabelId(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
        entity.setLunchboxPrice(cursor.getDouble(offset + 18));
        // Dates and creation time are read with getLong to keep the full 64-bit value stored by
        // bindLong.
        entity.setStartDate(cursor.getLong(offset + 19));
        entity.setEndDate(cursor.getLong(offset + 20));
        entity.setIsDiscount(cursor.getInt(offset + 21));
        entity.setStatus(cursor.getInt(offset + 22));
        entity.setSpecs(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setLabel(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setIsSpecs(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setCreationTime(cursor.getLong(offset + 26));
        entity.setIsSpecsNum(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setStartTime(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setEndTime(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setStartTimeA(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setEndTimeA(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setTotalMoney(cursor.getDouble(offset + 32));
        entity.setActivityMoney(cursor.getDouble(offset + 33));
        entity.setMoney(cursor.getDouble(offset + 34));
        entity.setIsAllDay(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setOriginalNumber(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setPresentPriceNumber(cursor.isNull(offset + 37) ? null : cursor.getInt(offset + 37));
        entity.setOriginalMoney(cursor.getDouble(offset + 38));
        // The last offset read is offset+39, matching ordinal 39.
        entity.setOriginalTotalMoney(cursor.getDouble(offset + 39));
     }
    
    /**
     * Called after an insert with the row id SQLite produced. Because _id is INTEGER PRIMARY KEY,
     * the row id is the key value itself.
     */
    @Override
    protected final Long updateKeyAfterInsert(ShopCarGoodsInfo entity, long rowId) {
        // Stores the generated key on the entity. Without this step, an entity inserted with a
        // null id would still report no key.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns the entity's id, or null when the entity itself is null.
     */
    @Override
    public Long getKey(ShopCarGoodsInfo entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
     */
    @Override
    public boolean hasKey(ShopCarGoodsInfo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true tells AbstractDao that stored rows of this type may be updated and reloaded
     * in place through the three-argument readEntity.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
