/*
 * Loads every category row together with the asset rows whose categoryId matches that category's
 * id, and returns one CategoryWithAssets per category row. allCoursesWithAssets reads the category
 * cursor twice. The first pass registers each non-null id in a LongSparseArray with an empty list.
 * The relationship helper then queries the assets table with an IN clause, in batches of at most
 * 999 keys, and appends each Asset to its category's list. The second pass builds the Category
 * objects and pairs each one with its list. The map of lists is the only state the two methods
 * share, so the helper must run after the first pass and before the second.
 */
package com.synotia.lemon.persistence.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.synotia.lemon.network.model.ContentType;
import com.synotia.lemon.persistence.Asset;
import com.synotia.lemon.persistence.Category;
import com.synotia.lemon.persistence.CategoryWithAssets;
import com.synotia.lemon.persistence.ContentTypeConverter;
import com.synotia.lemon.persistence.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Keeps no per-query state beyond the database and two converters; each query acquires its own
 * statement and cursor and closes the cursor in a finally block.
 */
public final class CategoryWithAssetsDao_Impl implements CategoryWithAssetsDao {
  /**
   * The database every query in this class runs against, fixed at construction.
   */
  private final RoomDatabase __db;

  /**
   * Turns the integer stored in the contentType column into a ContentType value while Asset rows
   * are built.
   */
  private final ContentTypeConverter __contentTypeConverter = new ContentTypeConverter();

  /**
   * Turns the nullable Long read from the createdDate, lastModifiedDate and publishEnd columns
   * into a Date; a null Long is handed to it unchanged.
   */
  private final DateConverter __dateConverter = new DateConverter();

  public CategoryWithAssetsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  /**
   * Returns one entry per category row, in the order the cursor yields them. An empty table gives
   * an empty list, and the asset query is then skipped because the key map stays empty.
   */
  @Override
  public List<CategoryWithAssets> allCoursesWithAssets() {
    // The query has no WHERE and no ORDER BY, so every category is read in whatever order SQLite
    // returns.
    final String _sql = "SELECT * from category";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room's check that this blocking query is not issued while a suspending transaction is
    // active.
    __db.assertNotSuspendingTransaction();
    // The true flag lets Room copy the rows into memory, and no cancellation signal is given; the
    // cursor is walked twice below.
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      // These lookups throw if a column is missing, so a schema mismatch fails before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sortOrder");
      // Keyed by category id; each value is the list the relationship helper fills with that
      // category's assets.
      final LongSparseArray<ArrayList<Asset>> _collectionAssets = new LongSparseArray<ArrayList<Asset>>();
      // The first pass only gathers keys; no Category objects are built yet.
      while (_cursor.moveToNext()) {
        // Rows with a null id get no key here, so they end up with an empty asset list in the
        // second pass.
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          // If an id appears twice, both rows share one list instance instead of getting a second
          // one.
          ArrayList<Asset> _tmpCollection = _collectionAssets.get(_tmpKey);
          if (_tmpCollection == null) {
            _tmpCollection = new ArrayList<Asset>();
            _collectionAssets.put(_tmpKey, _tmpCollection);
          }
        }
      }
      // Rewinds to before the first row so the second loop starts at row 0. Without it, moveToNext
      // would return false at once and the result would be empty.
      _cursor.moveToPosition(-1);
      // Fills the lists in place. It must see every key gathered above and finish before the lists
      // are read below.
      __fetchRelationshipassetsAscomSynotiaLemonPersistenceAsset(_collectionAssets);
      // Presized to the row count, since exactly one item is added per category row.
      final List<CategoryWithAssets> _result = new ArrayList<CategoryWithAssets>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CategoryWithAssets _item;
        final Category _tmpCategory;
        // Category is null only when id, name and sortOrder are all null. If any one of them is
        // non-null, all three are read and a Category is built.
        if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfSortOrder))) {
          final int _tmpId;
          _tmpId = _cursor.getInt(_cursorIndexOfId);
          final String _tmpName;
          if (_cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          final int _tmpSortOrder;
          _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
          _tmpCategory = new Category(_tmpId,_tmpName,_tmpSortOrder);
        }  else  {
          _tmpCategory = null;
        }
        // The list is looked up by the same long key used in the first pass. A null id or an id
        // missing from the map falls back to a fresh empty list, so assets is never null.
        ArrayList<Asset> _tmpAssetsCollection = null;
        if (!_cursor.isNull(_cursorIndexOfId)) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfId);
          _tmpAssetsCollection = _collectionAssets.get(_tmpKey);
        }
        if (_tmpAssetsCollection == null) {
          _tmpAssetsCollection = new ArrayList<Asset>();
        }
        // Category and assets are set separately; the category may be null while the assets list
        // never is.
        _item = new CategoryWithAssets();
        _item.setCategory(_tmpCategory);
        _item.setAssets(_tmpAssetsCollection);;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to Room's pool on both normal return and
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty, immutable list; the two converters this class uses are created directly as
   * fields.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Queries the assets for every key in the map and appends each asset to the list stored under
   * its categoryId. It works only through side effects on the lists already in the map and returns
   * nothing.
   */
  private void __fetchRelationshipassetsAscomSynotiaLemonPersistenceAsset(
      final LongSparseArray<ArrayList<Asset>> _map) {
    // An empty map returns before any SQL is built, which also avoids an empty IN () clause.
    if (_map.isEmpty()) {
      return;
    }
    // The most keys bound in one statement; 999 is SQLite's long-standing default cap on host
    // parameters.
    final int _limit = 999;
    // Larger maps are split and handled recursively. For example, 2500 keys gives calls with 999,
    // 999 and then 502 keys. Each sub-map holds the same list objects, so assets added through it
    // reach the caller's map.
    if (_map.size() > _limit) {
      LongSparseArray<ArrayList<Asset>> _tmpInnerMap = new LongSparseArray<ArrayList<Asset>>(_limit);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limitInner = _map.size();
      while (_mapIndex < _limitInner) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Once a batch holds exactly 999 keys it is queried, and a new empty batch is started for
        // the remaining keys.
        if (_tmpIndex == _limit) {
          __fetchRelationshipassetsAscomSynotiaLemonPersistenceAsset(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<Asset>>(_limit);
          _tmpIndex = 0;
        }
      }
      // Queries the final partial batch; when the size is an exact multiple of 999 this is skipped
      // because the last batch was already sent.
      if (_tmpIndex > 0) {
        __fetchRelationshipassetsAscomSynotiaLemonPersistenceAsset(_tmpInnerMap);
      }
      // Returns here so the oversized map itself is never bound into one statement.
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are read back by name below, not by position, so their order in this list does
    // not affect the mapping.
    _stringBuilder.append("SELECT `id`,`contentTitle`,`contentInfo`,`categoryId`,`contentHeader`,`contentDescription`,`bannerUrl`,`detailImageUrl`,`thumbnailUrl`,`contentType`,`contentTypeInt`,`contentUrl`,`contentFileName`,`comment`,`points`,`createdDate`,`sort`,`bannerSort`,`fileSize`,`lastModifiedDate`,`suitableFor`,`fileDuration`,`visible`,`isCourseContent`,`minRightAnswersForTestFinished`,`hasBanner`,`isCourse`,`hasCertificate`,`certificateValidForDays`,`warningDaysForExpiration`,`certificateTemplateUrl`,`certificateTemplateThumbnailUrl`,`publishEnd`,`streamingUrl`,`referenceId`,`isMandatory`,`approvalRequired`,`testTriesCount`,`testTriesInterval`,`testTime` FROM `assets` WHERE `categoryId` IN (");
    final int _inputSize = _map.size();
    // Adds one comma-separated placeholder per key; three keys give "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The keys are the statement's only arguments, one per placeholder.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indexes start at 1, so the first key goes to placeholder 1.
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The false flag means the rows are not copied; this cursor is walked only once.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Unlike the lookups below, this one returns -1 instead of throwing. If categoryId is
      // absent, no assets are attached and every list stays as it was.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "categoryId");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContentTypeInt = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTypeInt");
      final int _cursorIndexOfContentUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "contentUrl");
      final int _cursorIndexOfContentFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "contentFileName");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "comment");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfSuitableFor = CursorUtil.getColumnIndexOrThrow(_cursor, "suitableFor");
      final int _cursorIndexOfFileDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "fileDuration");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfIsCourseContent = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourseContent");
      final int _cursorIndexOfMinRightAnswersForTestFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForTestFinished");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
      final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
      final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
      final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
      final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
      final int _cursorIndexOfPublishEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "publishEnd");
      final int _cursorIndexOfStreamingUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "streamingUrl");
      final int _cursorIndexOfReferenceId = CursorUtil.getColumnIndexOrThrow(_cursor, "referenceId");
      final int _cursorIndexOfIsMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "isMandatory");
      final int _cursorIndexOfApprovalRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalRequired");
      final int _cursorIndexOfTestTriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesCount");
      final int _cursorIndexOfTestTriesInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesInterval");
      final int _cursorIndexOfTestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "testTime");
      // Each asset row is handed to the list of the category it belongs to; rows are not grouped
      // or sorted here.
      while (_cursor.moveToNext()) {
        // Assets with a null categoryId belong to no category and are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final long _tmpKey = _cursor.getLong(_itemKeyIndex);
          // A key not present in this map, such as one from a different batch, gives null and the
          // row is skipped.
          final ArrayList<Asset> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final Asset _item_1;
            final int _tmpId;
            // The id column is read as an int with no null check, unlike the nullable text and
            // Integer columns.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpContentTitle;
            if (_cursor.isNull(_cursorIndexOfContentTitle)) {
              _tmpContentTitle = null;
            } else {
              _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
            }
            final String _tmpContentInfo;
            if (_cursor.isNull(_cursorIndexOfContentInfo)) {
              _tmpContentInfo = null;
            } else {
              _tmpContentInfo = _cursor.getString(_cursorIndexOfContentInfo);
            }
            final Integer _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
            }
            final String _tmpContentHeader;
            if (_cursor.isNull(_cursorIndexOfContentHeader)) {
              _tmpContentHeader = null;
            } else {
              _tmpContentHeader = _cursor.getString(_cursorIndexOfContentHeader);
            }
            final String _tmpContentDescription;
            if (_cursor.isNull(_cursorIndexOfContentDescription)) {
              _tmpContentDescription = null;
            } else {
              _tmpContentDescription = _cursor.getString(_cursorIndexOfContentDescription);
            }
            final String _tmpBannerUrl;
            if (_cursor.isNull(_cursorIndexOfBannerUrl)) {
              _tmpBannerUrl = null;
            } else {
              _tmpBannerUrl = _cursor.getString(_cursorIndexOfBannerUrl);
            }
            final String _tmpDetailImageUrl;
            if (_cursor.isNull(_cursorIndexOfDetailImageUrl)) {
              _tmpDetailImageUrl = null;
            } else {
              _tmpDetailImageUrl = _cursor.getString(_cursorIndexOfDetailImageUrl);
            }
            final String _tmpThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null;
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
            }
            final ContentType _tmpContentType;
            final int _tmp;
            // The content type is stored as an integer column and read with getInt before being
            // converted to the enum.
            _tmp = _cursor.getInt(_cursorIndexOfContentType);
            _tmpContentType = __contentTypeConverter.longToEnum(_tmp);
            final int _tmpContentTypeInt;
            // contentTypeInt is kept as the raw int alongside the converted ContentType.
            _tmpContentTypeInt = _cursor.getInt(_cursorIndexOfContentTypeInt);
            final String _tmpContentUrl;
            if (_cursor.isNull(_cursorIndexOfContentUrl)) {
              _tmpContentUrl = null;
            } else {
              _tmpContentUrl = _cursor.getString(_cursorIndexOfContentUrl);
            }
            final String _tmpContentFileName;
            if (_cursor.isNull(_cursorIndexOfContentFileName)) {
              _tmpContentFileName = null;
            } else {
              _tmpContentFileName = _cursor.getString(_cursorIndexOfContentFileName);
            }
            final String _tmpComment;
            if (_cursor.isNull(_cursorIndexOfComment)) {
              _tmpComment = null;
            } else {
              _tmpComment = _cursor.getString(_cursorIndexOfComment);
            }
            final Integer _tmpPoints;
            if (_cursor.isNull(_cursorIndexOfPoints)) {
              _tmpPoints = null;
            } else {
              _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
            }
            final Date _tmpCreatedDate;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedDate);
            }
            // Both present and null values go through the converter, so how a missing date is
            // represented is left to DateConverter.
            _tmpCreatedDate = __dateConverter.longToDate(_tmp_1);
            final int _tmpSort;
            // sort is a primitive int with no null check, while bannerSort just below keeps null
            // as a null Integer.
            _tmpSort = _cursor.getInt(_cursorIndexOfSort);
            final Integer _tmpBannerSort;
            if (_cursor.isNull(_cursorIndexOfBannerSort)) {
              _tmpBannerSort = null;
            } else {
              _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
            }
            final Integer _tmpFileSize;
            if (_cursor.isNull(_cursorIndexOfFileSize)) {
              _tmpFileSize = null;
            } else {
              _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
            }
            final Date _tmpLastModifiedDate;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
            }
            _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_2);
            final String _tmpSuitableFor;
            if (_cursor.isNull(_cursorIndexOfSuitableFor)) {
              _tmpSuitableFor = null;
            } else {
              _tmpSuitableFor = _cursor.getString(_cursorIndexOfSuitableFor);
            }
            final String _tmpFileDuration;
            if (_cursor.isNull(_cursorIndexOfFileDuration)) {
              _tmpFileDuration = null;
            } else {
              _tmpFileDuration = _cursor.getString(_cursorIndexOfFileDuration);
            }
            // Boolean flags are stored as integers: 0 reads as false and any other value as true,
            // so 2 and -1 both become true.
            final boolean _tmpVisible;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
            _tmpVisible = _tmp_3 != 0;
            final boolean _tmpIsCourseContent;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsCourseContent);
            _tmpIsCourseContent = _tmp_4 != 0;
            final Integer _tmpMinRightAnswersForTestFinished;
            if (_cursor.isNull(_cursorIndexOfMinRightAnswersForTestFinished)) {
              _tmpMinRightAnswersForTestFinished = null;
            } else {
              _tmpMinRightAnswersForTestFinished = _cursor.getInt(_cursorIndexOfMinRightAnswersForTestFinished);
            }
            final boolean _tmpHasBanner;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfHasBanner);
            _tmpHasBanner = _tmp_5 != 0;
            final boolean _tmpIsCourse;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsCourse);
            _tmpIsCourse = _tmp_6 != 0;
            final boolean _tmpHasCertificate;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfHasCertificate);
            _tmpHasCertificate = _tmp_7 != 0;
            final Integer _tmpCertificateValidForDays;
            if (_cursor.isNull(_cursorIndexOfCertificateValidForDays)) {
              _tmpCertificateValidForDays = null;
            } else {
              _tmpCertificateValidForDays = _cursor.getInt(_cursorIndexOfCertificateValidForDays);
            }
            final Integer _tmpWarningDaysForExpiration;
            if (_cursor.isNull(_cursorIndexOfWarningDaysForExpiration)) {
              _tmpWarningDaysForExpiration = null;
            } else {
              _tmpWarningDaysForExpiration = _cursor.getInt(_cursorIndexOfWarningDaysForExpiration);
            }
            final String _tmpCertificateTemplateUrl;
            if (_cursor.isNull(_cursorIndexOfCertificateTemplateUrl)) {
              _tmpCertificateTemplateUrl = null;
            } else {
              _tmpCertificateTemplateUrl = _cursor.getString(_cursorIndexOfCertificateTemplateUrl);
            }
            final String _tmpCertificateTemplateThumbnailUrl;
            if (_cursor.isNull(_cursorIndexOfCertificateTemplateThumbnailUrl)) {
              _tmpCertificateTemplateThumbnailUrl = null;
            } else {
              _tmpCertificateTemplateThumbnailUrl = _cursor.getString(_cursorIndexOfCertificateTemplateThumbnailUrl);
            }
            final Date _tmpPublishEnd;
            final Long _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPublishEnd)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getLong(_cursorIndexOfPublishEnd);
            }
            // publishEnd is converted the same way as the other two date columns.
            _tmpPublishEnd = __dateConverter.longToDate(_tmp_8);
            final String _tmpStreamingUrl;
            if (_cursor.isNull(_cursorIndexOfStreamingUrl)) {
              _tmpStreamingUrl = null;
            } else {
              _tmpStreamingUrl = _cursor.getString(_cursorIndexOfStreamingUrl);
            }
            final Integer _tmpReferenceId;
            if (_cursor.isNull(_cursorIndexOfReferenceId)) {
              _tmpReferenceId = null;
            } else {
              _tmpReferenceId = _cursor.getInt(_cursorIndexOfReferenceId);
            }
            // isMandatory and approvalRequired use the same nonzero-is-true rule as the other
            // flags.
            final boolean _tmpIsMandatory;
            final int _tmp_9;
            _tmp_9 = _cursor.getInt(_cursorIndexOfIsMandatory);
            _tmpIsMandatory = _tmp_9 != 0;
            final boolean _tmpApprovalRequired;
            final int _tmp_10;
            _tmp_10 = _cursor.getInt(_cursorIndexOfApprovalRequired);
            _tmpApprovalRequired = _tmp_10 != 0;
            // The three test fields are primitive ints read without null checks.
            final int _tmpTestTriesCount;
            _tmpTestTriesCount = _cursor.getInt(_cursorIndexOfTestTriesCount);
            final int _tmpTestTriesInterval;
            _tmpTestTriesInterval = _cursor.getInt(_cursorIndexOfTestTriesInterval);
            final int _tmpTestTime;
            _tmpTestTime = _cursor.getInt(_cursorIndexOfTestTime);
            // The 40 arguments are matched to Asset's constructor by position, not by name, so
            // reordering constructor parameters needs the same change here.
            _item_1 = new Asset(_tmpId,_tmpContentTitle,_tmpContentInfo,_tmpCategoryId,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpThumbnailUrl,_tmpContentType,_tmpContentTypeInt,_tmpContentUrl,_tmpContentFileName,_tmpComment,_tmpPoints,_tmpCreatedDate,_tmpSort,_tmpBannerSort,_tmpFileSize,_tmpLastModifiedDate,_tmpSuitableFor,_tmpFileDuration,_tmpVisible,_tmpIsCourseContent,_tmpMinRightAnswersForTestFinished,_tmpHasBanner,_tmpIsCourse,_tmpHasCertificate,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpPublishEnd,_tmpStreamingUrl,_tmpReferenceId,_tmpIsMandatory,_tmpApprovalRequired,_tmpTestTriesCount,_tmpTestTriesInterval,_tmpTestTime);
            // Appends to the list shared with the caller's map, so the assets within each category
            // follow the asset query's row order.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closes the asset cursor even when row mapping throws, before control returns to the caller
      // or the batching loop.
      _cursor.close();
    }
  }
}
