/*
 * Data-access contract for AutoTransferModel rows: insert, count, look up a stored path, change
 * one path by id, delete by id, list all.
 */
package app.ads;

import com.sg.brarevex.datawraper.model.AutoTransferModel;

import java.util.List;

public interface AutoTransferDao {
    void insert(AutoTransferModel autoTransferModel);

    int count2();

    String findBySourcePath(String sourcePath);

    String findByDestinationPath(String path);

    void updateSourcePath(int id, String newSourcePath);

    void updateDestinationPath(int id, String newDestinationPath);

    void deleteById(int id);

    List<AutoTransferModel> getAll();
}
