/*
 * Starts an Excel export task of the main activity for the given file name, after making sure the
 * name carries the export extension and showing the bare file name as a toast.
 */
package com.lorvovik.virtuino_hmi;

import unnamed.AppUtils;

public final class FileExporter {

   public final ActivityMain activity;

   public FileExporter(ActivityMain activity) {
      this.activity = activity;
   }

   public final void exportToFile(String fileName) {
      // A name lacking ActivityMain.extensionXls gets ".xls" appended. For example, "exports/log"
      // becomes "exports/log.xls" and the toast shows "log.xls". With no slash, lastIndexOf gives
      // -1 and the whole name is shown.
      if (!fileName.endsWith(ActivityMain.extensionXls)) {
         fileName = fileName + ".xls";
      }

      int slashIndex = fileName.lastIndexOf("/");
      String trimmedFileName = fileName.substring(slashIndex + 1);
      AppUtils.showToast(ActivityMain.appContext, trimmedFileName);
      activity.new ExcelExportTask(fileName).execute(new Void[0]);
   }
}
