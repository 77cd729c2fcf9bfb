/*
 * Implements AutoTransferDao by mapping AutoTransferModel objects to rows of the AutoTransferModel
 * table through a RoomDatabase. The constructor prepares an insertion adapter and three reusable
 * shared statements. Each write acquires one of these, runs it inside a transaction and releases
 * it. Each read builds a pooled RoomSQLiteQuery, reads the cursor and releases it. Every write
 * commits only if its statement finishes without throwing, because endTransaction in finally rolls
 * back otherwise. The database instance is the state all methods share.
 */
package app.ads;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.sg.brarevex.datawraper.model.AutoTransferModel;

import java.util.ArrayList;
import java.util.List;

public final class AutoTransferDaoImpl implements AutoTransferDao {
    /**
     * Database that every query and transaction goes through; all statements below are bound to
     * it.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<AutoTransferModel> __insertionAdapterOfAutoTransferModel;

    /**
     * Each shared statement is handed out by acquire and returned by release, and must be released
     * after every use so the next call can reuse it.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateSourcePath;

    private final SharedSQLiteStatement __preparedStmtOfUpdateDestinationPath;

    private final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Room compiles each statement's SQL when it is first acquired, not here.
     */
    public AutoTransferDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfAutoTransferModel = new EntityInsertionAdapter<AutoTransferModel>(database) {
            @Override
            public String createQuery() {
                // Column order fixes the bind indexes 1 to 4 used in bind. nullif turns an id of 0
                // into NULL, so a model whose id is still 0 is inserted with a NULL id and any
                // other id is written as given. OR ABORT makes a constraint violation abort the
                // statement with an exception.
                return "INSERT OR ABORT INTO `AutoTransferModel`(`autoTransferId`,`sourcePath`,`destinationPath`,`isSelected`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AutoTransferModel value) {
                stmt.bindLong(1, value.getAutoTransferId());
                // Null paths are bound as SQL NULL because bindString does not accept null.
                if (value.getSourcePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getSourcePath());
                }
                if (value.getDestinationPath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDestinationPath());
                }
                final int _tmp;
                // SQLite has no boolean type, so the flag is stored as 1 or 0, and getAll reads
                // any non-zero value back as true.
                _tmp = value.isSelected() ? 1 : 0;
                stmt.bindLong(4, _tmp);
            }
        };
        // Deletion and update adapters are built but never kept or used
        new EntityDeletionOrUpdateAdapter<AutoTransferModel>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `AutoTransferModel` WHERE `autoTransferId` = ?";
            }
            @Override protected void bind(SupportSQLiteStatement stmt, AutoTransferModel value) { }
        };
        new EntityDeletionOrUpdateAdapter<AutoTransferModel>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `AutoTransferModel` SET `autoTransferId` = ?,`sourcePath` = ?,`destinationPath` = ?,`isSelected` = ? WHERE `autoTransferId` = ?";
            }
            @Override protected void bind(SupportSQLiteStatement stmt, AutoTransferModel value) { }
        };
        this.__preparedStmtOfUpdateSourcePath = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Parameter 1 is the new path and parameter 2 the id; the update methods bind in
                // that order.
                final String _query = "UPDATE AutoTransferModel SET sourcePath = ? WHERE autoTransferId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDestinationPath = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE AutoTransferModel SET destinationPath = ? WHERE autoTransferId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM AutoTransferModel WHERE autoTransferId = ?";
                return _query;
            }
        };
    }

    @Override
    public void updateSourcePath(final int id, final String newSourcePath) {
        // The statement is acquired before the transaction and released in finally after it ends,
        // so it returns to the pool even when binding or executing throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSourcePath.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            if (newSourcePath == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, newSourcePath);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            // The affected-row count is ignored: an id that matches no row changes nothing and
            // raises no error.
            _stmt.executeUpdateDelete();
            // Marks the commit; if anything above throws, this is skipped and endTransaction rolls
            // the update back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            __preparedStmtOfUpdateSourcePath.release(_stmt);
        }
    }

    @Override
    public void updateDestinationPath(final int id, final String newDestinationPath) {
        // Same acquire, bind, execute and release sequence as updateSourcePath, applied to the
        // destinationPath column.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDestinationPath.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            if (newDestinationPath == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, newDestinationPath);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            __preparedStmtOfUpdateDestinationPath.release(_stmt);
        }
    }

    @Override
    public void insert(final AutoTransferModel autoTransferModel) {
        // The transaction wraps the adapter's insert, so a failing insert such as an OR ABORT
        // conflict is rolled back rather than committed.
        this.__db.beginTransaction();
        try {
            __insertionAdapterOfAutoTransferModel.insert(autoTransferModel);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<AutoTransferModel> getAll() {
        // No transaction is used for this read; on an empty table the loop never runs and an empty
        // list is returned.
        final String _sql = "SELECT * FROM AutoTransferModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            // Column indexes are looked up by name once, before the loop; a missing column throws
            // IllegalArgumentException.
            final int _cursorIndexOfAutoTransferId = _cursor.getColumnIndexOrThrow("autoTransferId");
            final int _cursorIndexOfSourcePath = _cursor.getColumnIndexOrThrow("sourcePath");
            final int _cursorIndexOfDestinationPath = _cursor.getColumnIndexOrThrow("destinationPath");
            final int _cursorIndexOfIsSelected = _cursor.getColumnIndexOrThrow("isSelected");
            final List<AutoTransferModel> _result = new ArrayList<AutoTransferModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final AutoTransferModel _item;
                _item = new AutoTransferModel();
                final int _tmpAutoTransferId;
                _tmpAutoTransferId = _cursor.getInt(_cursorIndexOfAutoTransferId);
                _item.setAutoTransferId(_tmpAutoTransferId);
                final String _tmpSourcePath;
                _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                _item.setSourcePath(_tmpSourcePath);
                final String _tmpDestinationPath;
                _tmpDestinationPath = _cursor.getString(_cursorIndexOfDestinationPath);
                _item.setDestinationPath(_tmpDestinationPath);
                final boolean _tmpIsSelected;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsSelected);
                // A stored 1 gives true and 0 gives false; any other non-zero value also reads as
                // true.
                _tmpIsSelected = _tmp != 0;
                _item.setSelected(_tmpIsSelected);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count2() {
        final String _sql = "SELECT count(*) FROM AutoTransferModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final int _result;
            // count(*) without GROUP BY yields one row even for an empty table, so the result is
            // read from that row; for example, three rows give 3.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public String findBySourcePath(final String sourcePath) {
        // LIKE treats the argument as a pattern: % and _ act as wildcards, and under SQLite
        // defaults ASCII letters match case-insensitively. The stored value returned can therefore
        // differ from the argument.
        final String _sql = "SELECT sourcePath FROM AutoTransferModel WHERE sourcePath LIKE ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null argument binds NULL, and LIKE NULL matches no row, so the method then returns
        // null.
        if (sourcePath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sourcePath);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final String _result;
            // Only the first row is read; with no ORDER BY, SQLite decides which matching row that
            // is. No match returns null.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteById(final int id) {
        // An unknown id deletes nothing and does not throw; the commit and release steps match the
        // update methods.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
        this.__db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, id);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            __preparedStmtOfDeleteById.release(_stmt);
        }
    }

    @Override
    public String findByDestinationPath(final String path) {
        // Unlike findBySourcePath, this uses = rather than a LIKE pattern, so wildcards have no
        // effect; a null path matches nothing and yields null.
        final String _sql = "SELECT destinationPath FROM AutoTransferModel WHERE destinationPath = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        final Cursor _cursor = this.__db.query(_statement);
        try {
            final String _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getString(0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
