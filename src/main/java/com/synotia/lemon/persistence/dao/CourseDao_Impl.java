/*
 * Maps Course objects to and from rows of the SQLite table courses through Room, and serves as the
 * CourseDao implementation. The constructor builds three reusable statement helpers around one
 * RoomDatabase: an insert-or-replace adapter, a delete-by-id adapter and a shared delete-all
 * statement. Writes run those helpers inside a transaction on that database, so a batch either
 * commits as a whole or is rolled back. Reads build a pooled query, bind arguments, walk a cursor
 * and turn each row into a Course through the same 31-column mapping. Booleans go in as 1 or 0,
 * and dates pass through one DateConverter in both directions.
 */
package com.synotia.lemon.persistence.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.synotia.lemon.persistence.Course;
import com.synotia.lemon.persistence.DateConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Final class holding no mutable state beyond its constructor-built helpers, so one instance can
 * serve every call for the life of its database; the unchecked-warning suppression covers the
 * generic adapter types it creates.
 */
@SuppressWarnings("unchecked")
public final class CourseDao_Impl implements CourseDao {
  /**
   * Database that owns every transaction, query and pooled statement used here; each public method
   * runs its work through this one instance.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole Course rows with INSERT OR REPLACE; built once in the constructor and reused by
   * insertAll for every batch.
   */
  private final EntityInsertionAdapter<Course> __insertionAdapterOfCourse;

  /**
   * Removes one row per Course by matching only its id; shared by every call to delete.
   */
  private final EntityDeletionOrUpdateAdapter<Course> __deletionAdapterOfCourse;

  /**
   * Holds one compiled statement that empties the table; deleteAll must acquire it and give it
   * back after use, so concurrent callers do not bind over each other's statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Single converter instance used both when binding Date fields to Long columns and when
   * rebuilding Date fields from those columns, so the two directions always stay symmetric.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Only stores the database and wires up the statement helpers; no SQL runs here, since each
   * helper compiles its query lazily when it is first used.
   */
  public CourseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: createQuery supplies the SQL and bind fills the 31 placeholders from one
    // Course, in the exact column order listed in that SQL.
    this.__insertionAdapterOfCourse = new EntityInsertionAdapter<Course>(__db) {
      @Override
      public String createQuery() {
        // Conflict on the primary key or any unique constraint replaces the old row instead of
        // failing, so inserting a Course whose id already exists acts as an update of every
        // column; the 31 column names and 31 question marks must stay in matching counts and order
        // with bind below.
        return "INSERT OR REPLACE INTO `courses` (`id`,`categoryId`,`contentTitle`,`contentInfo`,`contentHeader`,`contentDescription`,`bannerUrl`,`detailImageUrl`,`forcedOrder`,`thumbnailUrl`,`lastModifiedDate`,`points`,`pointsForCertPassed`,`sort`,`bannerSort`,`hasBanner`,`visible`,`hasCertificate`,`minRightAnswersForCert`,`certificateValidForDays`,`warningDaysForExpiration`,`certificateTemplateUrl`,`certificateTemplateThumbnailUrl`,`isCourse`,`publishEnd`,`pointsForCertificate`,`isMandatory`,`approvalRequired`,`testTriesCount`,`testTriesInterval`,`testTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are numbered from 1, not 0; adding or removing a column means renumbering
      // every later index here and in the column list of the SQL.
      @Override
      public void bind(SupportSQLiteStatement stmt, Course value) {
        // id is a primitive int, so it is always bound and never NULL; it is the same value the
        // delete adapter and get match on.
        stmt.bindLong(1, value.getId());
        // Nullable wrapper fields are checked before binding: a null Integer becomes SQL NULL at
        // that index, otherwise the value is unboxed and widened to long, so category id 5 binds
        // as 5L at index 2.
        if (value.getCategoryId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCategoryId());
        }
        // Text fields follow the same rule as numbers: null becomes SQL NULL, and any other
        // String, empty strings included, is stored as given.
        if (value.getContentTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContentTitle());
        }
        if (value.getContentInfo() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getContentInfo());
        }
        if (value.getContentHeader() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContentHeader());
        }
        if (value.getContentDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getContentDescription());
        }
        if (value.getBannerUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBannerUrl());
        }
        if (value.getDetailImageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDetailImageUrl());
        }
        final int _tmp;
        // SQLite has no boolean type, so each flag is written as an integer: true binds 1 and
        // false binds 0 at index 9; the reading code later treats any nonzero value as true.
        _tmp = value.getForcedOrder() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getThumbnailUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getThumbnailUrl());
        }
        // Date fields go through the converter first; whatever Long it returns is bound, and a
        // null result is bound as SQL NULL at index 11.
        final Long _tmp_1;
        _tmp_1 = __dateConverter.dateToLong(value.getLastModifiedDate());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_1);
        }
        // Point counts are nullable; a Course with no points value stores NULL rather than 0,
        // which lets reads give back null instead of a zero that was never set.
        if (value.getPoints() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getPoints());
        }
        if (value.getPointsForCertPassed() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getPointsForCertPassed());
        }
        // sort is a primitive and is bound unconditionally at index 14, unlike bannerSort at index
        // 15, which may be NULL.
        stmt.bindLong(14, value.getSort());
        if (value.getBannerSort() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getBannerSort());
        }
        // The three flags at indexes 16, 17 and 18 use the same 1-or-0 encoding;
        // getAllVisibleWithBanner depends on hasBanner and visible being stored exactly as 1 when
        // true.
        final int _tmp_2;
        _tmp_2 = value.getHasBanner() ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.getVisible() ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.getHasCertificate() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        // The three certificate numbers at indexes 19 to 21 are all nullable and each binds NULL
        // when its getter returns null.
        if (value.getMinRightAnswersForCert() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, value.getMinRightAnswersForCert());
        }
        if (value.getCertificateValidForDays() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, value.getCertificateValidForDays());
        }
        if (value.getWarningDaysForExpiration() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindLong(21, value.getWarningDaysForExpiration());
        }
        // Template links at indexes 22 and 23 are optional text and are stored as NULL when
        // absent.
        if (value.getCertificateTemplateUrl() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCertificateTemplateUrl());
        }
        if (value.getCertificateTemplateThumbnailUrl() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getCertificateTemplateThumbnailUrl());
        }
        // isCourse is read through an is-prefixed getter but is encoded the same way as the other
        // flags, 1 or 0 at index 24.
        final int _tmp_5;
        _tmp_5 = value.isCourse() ? 1 : 0;
        stmt.bindLong(24, _tmp_5);
        // Second date column, index 25, converted in the same way as lastModifiedDate at index 11.
        final Long _tmp_6;
        _tmp_6 = __dateConverter.dateToLong(value.getPublishEnd());
        if (_tmp_6 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindLong(25, _tmp_6);
        }
        // Index 26 is nullable, while the two flags that follow at 27 and 28 are always bound.
        if (value.getPointsForCertificate() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindLong(26, value.getPointsForCertificate());
        }
        final int _tmp_7;
        _tmp_7 = value.isMandatory() ? 1 : 0;
        stmt.bindLong(27, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getApprovalRequired() ? 1 : 0;
        stmt.bindLong(28, _tmp_8);
        // The last three fields are primitive ints bound at indexes 29, 30 and 31; index 31 must
        // match the 31st placeholder, or the statement fails for an unbound or out-of-range index.
        stmt.bindLong(29, value.getTestTriesCount());
        stmt.bindLong(30, value.getTestTriesInterval());
        stmt.bindLong(31, value.getTestTime());
      }
    };
    // Delete adapter; the library also uses this adapter type for updates, but here it only
    // deletes.
    this.__deletionAdapterOfCourse = new EntityDeletionOrUpdateAdapter<Course>(__db) {
      @Override
      public String createQuery() {
        // The row is matched by primary key alone, so a Course whose other fields differ from the
        // stored row is still deleted as long as its id matches.
        return "DELETE FROM `courses` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Course value) {
        // Only the id is bound; every other field of the passed Course is ignored.
        stmt.bindLong(1, value.getId());
      }
    };
    // Shared statement with no parameters; acquiring and releasing it lets repeated deleteAll
    // calls reuse one compiled statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: every row of courses is removed.
        final String _query = "DELETE from courses";
        return _query;
      }
    };
  }

  /**
   * Writes the whole list in one transaction; rows whose id is already stored are replaced, and an
   * empty list commits a transaction that changes nothing.
   */
  @Override
  public void insertAll(final List<Course> course) {
    // Guard required before any blocking database work here; it throws instead of running when the
    // calling context is inside a suspending transaction on a different thread.
    __db.assertNotSuspendingTransaction();
    // Grouping all inserts in one transaction makes the batch atomic: if binding or inserting any
    // element throws, setTransactionSuccessful is skipped and endTransaction rolls back the rows
    // already written in this batch.
    __db.beginTransaction();
    try {
      // Runs the compiled INSERT OR REPLACE once per element, in list order; if two elements share
      // an id, the later one is the row left in the table.
      __insertionAdapterOfCourse.insert(course);
      // Marks the work for commit; it has to come before endTransaction, or the finally block
      // rolls everything back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so the transaction is never left open on this
      // thread.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the stored row whose id equals the given Course's id; if no such row exists the
   * statement just affects zero rows and nothing is thrown.
   */
  @Override
  public void delete(final Course course) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; its affected-row count is discarded, so callers
      // cannot tell whether a row was actually removed.
      __deletionAdapterOfCourse.handle(course);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every course row in one transaction using the shared statement.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and is handed back in the finally
    // block, so it is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Executes the unconditional DELETE; the number of deleted rows is returned by the call but
      // not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement stays held until the transaction is
      // fully closed and only then becomes available to the next caller.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Looks up one course by primary key and returns it fully mapped, or null when no row has that
   * id.
   */
  @Override
  public Course get(final int courseId) {
    final String _sql = "SELECT * from courses WHERE id = ?";
    // Takes a query object from the library's pool sized for one argument; it must be released
    // after use, which the finally block at the end does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened and bound at placeholder 1, so get(42) runs the SELECT with id = 42.
    _statement.bindLong(_argIndex, courseId);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread without copying the cursor and without a cancellation
    // signal; the cursor must be closed by this method.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before any row is read, so the mapping does
      // not depend on the column order that SELECT * returns; a missing column makes the lookup
      // throw instead of reading the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
      final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
      final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
      final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
      final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
      final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final int _cursorIndexOfPublishEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "publishEnd");
      final int _cursorIndexOfPointsForCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertificate");
      final int _cursorIndexOfIsMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "isMandatory");
      final int _cursorIndexOfApprovalRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalRequired");
      final int _cursorIndexOfTestTriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesCount");
      final int _cursorIndexOfTestTriesInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesInterval");
      final int _cursorIndexOfTestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "testTime");
      final Course _result;
      // Only the first row is used; since id is the key there is at most one, and with no rows the
      // method falls through to return null.
      if(_cursor.moveToFirst()) {
        final int _tmpId;
        // id is read without a null check because it is always bound from a primitive when
        // written.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCategoryId;
        // Nullable columns are tested with isNull before reading, so a stored NULL comes back as a
        // null Integer or String rather than as 0 or an empty value.
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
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
        final boolean _tmpForcedOrder;
        final int _tmp;
        // Flags are read back as integers and any nonzero value counts as true: a stored 1 gives
        // true, 0 gives false, and a stray 2 would also give true.
        _tmp = _cursor.getInt(_cursorIndexOfForcedOrder);
        _tmpForcedOrder = _tmp != 0;
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        // A date column is first read as a nullable Long and only then turned into a Date by the
        // converter, mirroring how it was written through dateToLong.
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_1);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpPointsForCertPassed;
        if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
          _tmpPointsForCertPassed = null;
        } else {
          _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
        }
        // sort is read as a plain int with no null check, matching how it is always written from a
        // primitive.
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final boolean _tmpHasBanner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_2 != 0;
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpHasCertificate;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasCertificate);
        _tmpHasCertificate = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForCert;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
          _tmpMinRightAnswersForCert = null;
        } else {
          _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
        }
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
        final boolean _tmpIsCourse;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_5 != 0;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfPublishEnd)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfPublishEnd);
        }
        final Date _tmpPublishEnd;
        _tmpPublishEnd = __dateConverter.longToDate(_tmp_6);
        final Integer _tmpPointsForCertificate;
        if (_cursor.isNull(_cursorIndexOfPointsForCertificate)) {
          _tmpPointsForCertificate = null;
        } else {
          _tmpPointsForCertificate = _cursor.getInt(_cursorIndexOfPointsForCertificate);
        }
        final boolean _tmpIsMandatory;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsMandatory);
        _tmpIsMandatory = _tmp_7 != 0;
        final boolean _tmpApprovalRequired;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfApprovalRequired);
        _tmpApprovalRequired = _tmp_8 != 0;
        final int _tmpTestTriesCount;
        _tmpTestTriesCount = _cursor.getInt(_cursorIndexOfTestTriesCount);
        final int _tmpTestTriesInterval;
        _tmpTestTriesInterval = _cursor.getInt(_cursorIndexOfTestTriesInterval);
        final int _tmpTestTime;
        _tmpTestTime = _cursor.getInt(_cursorIndexOfTestTime);
        // The constructor receives all 31 values positionally, in the same order as the table
        // columns; swapping two arguments of the same type would compile but silently put values
        // in the wrong fields.
        _result = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse,_tmpPublishEnd,_tmpPointsForCertificate,_tmpIsMandatory,_tmpApprovalRequired,_tmpTestTriesCount,_tmpTestTriesInterval,_tmpTestTime);
      } else {
        // An unknown id yields null, so callers have to check the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup runs even if mapping throws: closing the cursor frees its native resources, and
      // releasing the statement returns it to the pool for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Fetches every course whose id appears in the given list; the SQL text is built per call
   * because the number of placeholders depends on the list size.
   */
  @Override
  public List<Course> getAll(final List<Integer> ids) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is assembled around placeholders so that no id value is ever spliced into the
    // SQL text itself.
    _stringBuilder.append("SELECT * from courses WHERE id IN(");
    final int _inputSize = ids.size();
    // Appends one comma-separated question mark per element: three ids give "SELECT * from courses
    // WHERE id IN(?,?,?)"; an empty list gives "IN()", which SQLite accepts and which matches no
    // rows.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size, so the pooled query is sized to the number of
    // placeholders just appended.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds elements in list order starting at index 1; for the list 3, 7, null that binds 3, 7
    // and NULL at indexes 1 to 3.
    for (Integer _item : ids) {
      // A null element binds SQL NULL, which never equals any id inside IN, so it simply matches
      // nothing rather than failing.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      // The index advances once per element whether or not it was null, so every placeholder is
      // filled.
      _argIndex ++;
    }
    // Same blocking-call guard as the other methods, checked here once the statement is fully
    // bound.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
      final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
      final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
      final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
      final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
      final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final int _cursorIndexOfPublishEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "publishEnd");
      final int _cursorIndexOfPointsForCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertificate");
      final int _cursorIndexOfIsMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "isMandatory");
      final int _cursorIndexOfApprovalRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalRequired");
      final int _cursorIndexOfTestTriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesCount");
      final int _cursorIndexOfTestTriesInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesInterval");
      final int _cursorIndexOfTestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "testTime");
      // The list is presized to the cursor's row count; rows come back in whatever order SQLite
      // returns them, because there is no ORDER BY, and not in the order of the ids passed in.
      final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
      // The cursor starts before the first row, so each moveToNext steps to the next row and the
      // loop ends when none remain; a duplicated id in the input still yields each matching row
      // only once.
      while(_cursor.moveToNext()) {
        // Each row is rebuilt with the same column handling as get: NULL checks for wrapper
        // fields, 1-or-0 decoding for flags and converter calls for dates.
        final Course _item_1;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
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
        final boolean _tmpForcedOrder;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfForcedOrder);
        _tmpForcedOrder = _tmp != 0;
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_1);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpPointsForCertPassed;
        if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
          _tmpPointsForCertPassed = null;
        } else {
          _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final boolean _tmpHasBanner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_2 != 0;
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpHasCertificate;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasCertificate);
        _tmpHasCertificate = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForCert;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
          _tmpMinRightAnswersForCert = null;
        } else {
          _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
        }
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
        final boolean _tmpIsCourse;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_5 != 0;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfPublishEnd)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfPublishEnd);
        }
        final Date _tmpPublishEnd;
        _tmpPublishEnd = __dateConverter.longToDate(_tmp_6);
        final Integer _tmpPointsForCertificate;
        if (_cursor.isNull(_cursorIndexOfPointsForCertificate)) {
          _tmpPointsForCertificate = null;
        } else {
          _tmpPointsForCertificate = _cursor.getInt(_cursorIndexOfPointsForCertificate);
        }
        final boolean _tmpIsMandatory;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsMandatory);
        _tmpIsMandatory = _tmp_7 != 0;
        final boolean _tmpApprovalRequired;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfApprovalRequired);
        _tmpApprovalRequired = _tmp_8 != 0;
        final int _tmpTestTriesCount;
        _tmpTestTriesCount = _cursor.getInt(_cursorIndexOfTestTriesCount);
        final int _tmpTestTriesInterval;
        _tmpTestTriesInterval = _cursor.getInt(_cursorIndexOfTestTriesInterval);
        final int _tmpTestTime;
        _tmpTestTime = _cursor.getInt(_cursorIndexOfTestTime);
        _item_1 = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse,_tmpPublishEnd,_tmpPointsForCertificate,_tmpIsMandatory,_tmpApprovalRequired,_tmpTestTriesCount,_tmpTestTriesInterval,_tmpTestTime);
        // Rows are appended in cursor order, so the list index has no relation to the position of
        // the id in the argument.
        _result.add(_item_1);
      }
      // An id that has no stored row is simply absent from the list, so its size can be smaller
      // than the size of ids.
      return _result;
    } finally {
      // Runs on every exit path; the list already built stays valid after the cursor is closed.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every stored course, or an empty list when the table is empty, never null.
   */
  @Override
  public List<Course> getAll() {
    // No filter and no ORDER BY, so the order of the returned list is whatever SQLite produces.
    final String _sql = "SELECT * from courses";
    // Zero arguments, so the pooled query needs no binding before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
      final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
      final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
      final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
      final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
      final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final int _cursorIndexOfPublishEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "publishEnd");
      final int _cursorIndexOfPointsForCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertificate");
      final int _cursorIndexOfIsMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "isMandatory");
      final int _cursorIndexOfApprovalRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalRequired");
      final int _cursorIndexOfTestTriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesCount");
      final int _cursorIndexOfTestTriesInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesInterval");
      final int _cursorIndexOfTestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "testTime");
      // Presizing with getCount avoids regrowing the list while rows are added.
      final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
      // Each loop pass maps exactly one row; the column positions resolved above are reused for
      // every row.
      while(_cursor.moveToNext()) {
        final Course _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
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
        final boolean _tmpForcedOrder;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfForcedOrder);
        _tmpForcedOrder = _tmp != 0;
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_1);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpPointsForCertPassed;
        if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
          _tmpPointsForCertPassed = null;
        } else {
          _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final boolean _tmpHasBanner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_2 != 0;
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpHasCertificate;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasCertificate);
        _tmpHasCertificate = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForCert;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
          _tmpMinRightAnswersForCert = null;
        } else {
          _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
        }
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
        final boolean _tmpIsCourse;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_5 != 0;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfPublishEnd)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfPublishEnd);
        }
        final Date _tmpPublishEnd;
        _tmpPublishEnd = __dateConverter.longToDate(_tmp_6);
        final Integer _tmpPointsForCertificate;
        if (_cursor.isNull(_cursorIndexOfPointsForCertificate)) {
          _tmpPointsForCertificate = null;
        } else {
          _tmpPointsForCertificate = _cursor.getInt(_cursorIndexOfPointsForCertificate);
        }
        final boolean _tmpIsMandatory;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsMandatory);
        _tmpIsMandatory = _tmp_7 != 0;
        final boolean _tmpApprovalRequired;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfApprovalRequired);
        _tmpApprovalRequired = _tmp_8 != 0;
        final int _tmpTestTriesCount;
        _tmpTestTriesCount = _cursor.getInt(_cursorIndexOfTestTriesCount);
        final int _tmpTestTriesInterval;
        _tmpTestTriesInterval = _cursor.getInt(_cursorIndexOfTestTriesInterval);
        final int _tmpTestTime;
        _tmpTestTime = _cursor.getInt(_cursorIndexOfTestTime);
        // Same positional constructor call as in get, so a change to the Course constructor has to
        // be mirrored in each of the read methods here.
        _item = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse,_tmpPublishEnd,_tmpPointsForCertificate,_tmpIsMandatory,_tmpApprovalRequired,_tmpTestTriesCount,_tmpTestTriesInterval,_tmpTestTime);
        _result.add(_item);
      }
      // An empty table gives an empty list rather than null, so callers can iterate it directly.
      return _result;
    } finally {
      // Cursor and pooled statement are released on every exit path, including an exception thrown
      // while mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all courses whose categoryId equals the argument, as an empty list when none match.
   */
  @Override
  public List<Course> getAllInCategory(final int categoryId) {
    // Rows stored with a NULL categoryId never satisfy = ?, so they are absent from every call's
    // result.
    final String _sql = "SELECT * from courses WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int argument is widened and bound at placeholder 1; getAllInCategory(4) runs the SELECT
    // with categoryId = 4.
    _statement.bindLong(_argIndex, categoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
      final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
      final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
      final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
      final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
      final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final int _cursorIndexOfPublishEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "publishEnd");
      final int _cursorIndexOfPointsForCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertificate");
      final int _cursorIndexOfIsMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "isMandatory");
      final int _cursorIndexOfApprovalRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalRequired");
      final int _cursorIndexOfTestTriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesCount");
      final int _cursorIndexOfTestTriesInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesInterval");
      final int _cursorIndexOfTestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "testTime");
      // One Course per matching row; as in getAll there is no ORDER BY, so the list order is
      // unspecified.
      final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Course _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCategoryId;
        // Every returned row's categoryId matched a bound integer, so this null branch cannot fire
        // for rows from this query but is kept so all read methods decode columns the same way.
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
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
        final boolean _tmpForcedOrder;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfForcedOrder);
        _tmpForcedOrder = _tmp != 0;
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_1);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpPointsForCertPassed;
        if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
          _tmpPointsForCertPassed = null;
        } else {
          _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final boolean _tmpHasBanner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasBanner);
        _tmpHasBanner = _tmp_2 != 0;
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpHasCertificate;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasCertificate);
        _tmpHasCertificate = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForCert;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
          _tmpMinRightAnswersForCert = null;
        } else {
          _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
        }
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
        final boolean _tmpIsCourse;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_5 != 0;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfPublishEnd)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfPublishEnd);
        }
        final Date _tmpPublishEnd;
        _tmpPublishEnd = __dateConverter.longToDate(_tmp_6);
        final Integer _tmpPointsForCertificate;
        if (_cursor.isNull(_cursorIndexOfPointsForCertificate)) {
          _tmpPointsForCertificate = null;
        } else {
          _tmpPointsForCertificate = _cursor.getInt(_cursorIndexOfPointsForCertificate);
        }
        final boolean _tmpIsMandatory;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsMandatory);
        _tmpIsMandatory = _tmp_7 != 0;
        final boolean _tmpApprovalRequired;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfApprovalRequired);
        _tmpApprovalRequired = _tmp_8 != 0;
        final int _tmpTestTriesCount;
        _tmpTestTriesCount = _cursor.getInt(_cursorIndexOfTestTriesCount);
        final int _tmpTestTriesInterval;
        _tmpTestTriesInterval = _cursor.getInt(_cursorIndexOfTestTriesInterval);
        final int _tmpTestTime;
        _tmpTestTime = _cursor.getInt(_cursorIndexOfTestTime);
        // Row-to-object mapping is identical to the other read methods, so a schema change means
        // editing every copy of it.
        _item = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse,_tmpPublishEnd,_tmpPointsForCertificate,_tmpIsMandatory,_tmpApprovalRequired,_tmpTestTriesCount,_tmpTestTriesInterval,_tmpTestTime);
        _result.add(_item);
      }
      // Each call builds a new list, so changes the caller makes to it do not reach the table.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every course with both the banner flag and the visible flag stored as 1.
   */
  @Override
  public List<Course> getAllVisibleWithBanner() {
    // Matches the literal value 1, which is what the insert adapter writes for true; a row holding
    // some other nonzero value would decode as true when read but would still not match here.
    final String _sql = "SELECT * from courses WHERE hasBanner = 1 AND visible = 1";
    // The query takes no arguments, so no binding step comes before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "contentInfo");
      final int _cursorIndexOfContentHeader = CursorUtil.getColumnIndexOrThrow(_cursor, "contentHeader");
      final int _cursorIndexOfContentDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "contentDescription");
      final int _cursorIndexOfBannerUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerUrl");
      final int _cursorIndexOfDetailImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailImageUrl");
      final int _cursorIndexOfForcedOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "forcedOrder");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfLastModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModifiedDate");
      final int _cursorIndexOfPoints = CursorUtil.getColumnIndexOrThrow(_cursor, "points");
      final int _cursorIndexOfPointsForCertPassed = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertPassed");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfBannerSort = CursorUtil.getColumnIndexOrThrow(_cursor, "bannerSort");
      final int _cursorIndexOfHasBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "hasBanner");
      final int _cursorIndexOfVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "visible");
      final int _cursorIndexOfHasCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "hasCertificate");
      final int _cursorIndexOfMinRightAnswersForCert = CursorUtil.getColumnIndexOrThrow(_cursor, "minRightAnswersForCert");
      final int _cursorIndexOfCertificateValidForDays = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateValidForDays");
      final int _cursorIndexOfWarningDaysForExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "warningDaysForExpiration");
      final int _cursorIndexOfCertificateTemplateUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateUrl");
      final int _cursorIndexOfCertificateTemplateThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "certificateTemplateThumbnailUrl");
      final int _cursorIndexOfIsCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "isCourse");
      final int _cursorIndexOfPublishEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "publishEnd");
      final int _cursorIndexOfPointsForCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "pointsForCertificate");
      final int _cursorIndexOfIsMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "isMandatory");
      final int _cursorIndexOfApprovalRequired = CursorUtil.getColumnIndexOrThrow(_cursor, "approvalRequired");
      final int _cursorIndexOfTestTriesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesCount");
      final int _cursorIndexOfTestTriesInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "testTriesInterval");
      final int _cursorIndexOfTestTime = CursorUtil.getColumnIndexOrThrow(_cursor, "testTime");
      // Both flags are known to be true for every row returned here, but they are still decoded
      // from the cursor so the same mapping applies to every read method.
      final List<Course> _result = new ArrayList<Course>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Course _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Integer _tmpCategoryId;
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _tmpCategoryId = null;
        } else {
          _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        }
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
        final boolean _tmpForcedOrder;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfForcedOrder);
        _tmpForcedOrder = _tmp != 0;
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastModifiedDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastModifiedDate);
        }
        final Date _tmpLastModifiedDate;
        _tmpLastModifiedDate = __dateConverter.longToDate(_tmp_1);
        final Integer _tmpPoints;
        if (_cursor.isNull(_cursorIndexOfPoints)) {
          _tmpPoints = null;
        } else {
          _tmpPoints = _cursor.getInt(_cursorIndexOfPoints);
        }
        final Integer _tmpPointsForCertPassed;
        if (_cursor.isNull(_cursorIndexOfPointsForCertPassed)) {
          _tmpPointsForCertPassed = null;
        } else {
          _tmpPointsForCertPassed = _cursor.getInt(_cursorIndexOfPointsForCertPassed);
        }
        final int _tmpSort;
        _tmpSort = _cursor.getInt(_cursorIndexOfSort);
        final Integer _tmpBannerSort;
        if (_cursor.isNull(_cursorIndexOfBannerSort)) {
          _tmpBannerSort = null;
        } else {
          _tmpBannerSort = _cursor.getInt(_cursorIndexOfBannerSort);
        }
        final boolean _tmpHasBanner;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfHasBanner);
        // Given the WHERE clause, this decodes to true for every row returned by this query.
        _tmpHasBanner = _tmp_2 != 0;
        final boolean _tmpVisible;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfVisible);
        _tmpVisible = _tmp_3 != 0;
        final boolean _tmpHasCertificate;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfHasCertificate);
        _tmpHasCertificate = _tmp_4 != 0;
        final Integer _tmpMinRightAnswersForCert;
        if (_cursor.isNull(_cursorIndexOfMinRightAnswersForCert)) {
          _tmpMinRightAnswersForCert = null;
        } else {
          _tmpMinRightAnswersForCert = _cursor.getInt(_cursorIndexOfMinRightAnswersForCert);
        }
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
        final boolean _tmpIsCourse;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsCourse);
        _tmpIsCourse = _tmp_5 != 0;
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfPublishEnd)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfPublishEnd);
        }
        final Date _tmpPublishEnd;
        _tmpPublishEnd = __dateConverter.longToDate(_tmp_6);
        final Integer _tmpPointsForCertificate;
        if (_cursor.isNull(_cursorIndexOfPointsForCertificate)) {
          _tmpPointsForCertificate = null;
        } else {
          _tmpPointsForCertificate = _cursor.getInt(_cursorIndexOfPointsForCertificate);
        }
        final boolean _tmpIsMandatory;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfIsMandatory);
        _tmpIsMandatory = _tmp_7 != 0;
        final boolean _tmpApprovalRequired;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfApprovalRequired);
        _tmpApprovalRequired = _tmp_8 != 0;
        final int _tmpTestTriesCount;
        _tmpTestTriesCount = _cursor.getInt(_cursorIndexOfTestTriesCount);
        final int _tmpTestTriesInterval;
        _tmpTestTriesInterval = _cursor.getInt(_cursorIndexOfTestTriesInterval);
        final int _tmpTestTime;
        _tmpTestTime = _cursor.getInt(_cursorIndexOfTestTime);
        // Each matching row becomes one Course carrying all 31 values; bannerSort can still be
        // null, because the filter does not test that column.
        _item = new Course(_tmpId,_tmpCategoryId,_tmpContentTitle,_tmpContentInfo,_tmpContentHeader,_tmpContentDescription,_tmpBannerUrl,_tmpDetailImageUrl,_tmpForcedOrder,_tmpThumbnailUrl,_tmpLastModifiedDate,_tmpPoints,_tmpPointsForCertPassed,_tmpSort,_tmpBannerSort,_tmpHasBanner,_tmpVisible,_tmpHasCertificate,_tmpMinRightAnswersForCert,_tmpCertificateValidForDays,_tmpWarningDaysForExpiration,_tmpCertificateTemplateUrl,_tmpCertificateTemplateThumbnailUrl,_tmpIsCourse,_tmpPublishEnd,_tmpPointsForCertificate,_tmpIsMandatory,_tmpApprovalRequired,_tmpTestTriesCount,_tmpTestTriesInterval,_tmpTestTime);
        _result.add(_item);
      }
      // No ordering is applied in SQL, so any banner ordering has to be done by the caller, for
      // example by sorting on bannerSort.
      return _result;
    } finally {
      // Released on every exit path, so the pooled statement is reusable by the next query.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports that this implementation needs no converters supplied from outside; the one it uses is
   * created as a field of this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    // The shared immutable empty list, so nothing can be added to it.
    return Collections.emptyList();
  }
}
