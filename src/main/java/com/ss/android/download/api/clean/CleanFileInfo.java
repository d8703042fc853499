/*
 * Carries one cleanable file entry (package, path, selection flag, clean type) across Android
 * Parcel boundaries, with the parcel constructor reading fields in the same order writeToParcel
 * writes them.
 */
package com.ss.android.download.api.clean;

import android.os.Parcel;
import android.os.Parcelable;

public class CleanFileInfo extends CleanInfo implements Parcelable {
   public static final Creator<CleanFileInfo> CREATOR = new Creator<CleanFileInfo>() {
      @Override
      public CleanFileInfo createFromParcel (Parcel parcel) {
         return new CleanFileInfo(parcel);
      }

      @Override
      public CleanFileInfo[] newArray (int size) {
         return new CleanFileInfo[size];
      }
   };
   /**
    * Objects built with the no-argument constructor keep "clean_file"; the parcel constructor
    * overwrites it with the written string.
    */
   private String cleanType = "clean_file";
   private String packageName;
   private String filePath;
   private boolean selected;

   public CleanFileInfo() {
   }

   CleanFileInfo(Parcel parcel) {
      this.packageName = parcel.readString();
      this.filePath = parcel.readString();
      // Only the value 1 means selected; any other int, such as 0 or 2, gives false.
      int selectedFlag = parcel.readInt();
      boolean isSelected = true;
      if (selectedFlag != 1) {
         isSelected = false;
      }

      this.selected = isSelected;
      // Read last because writeToParcel writes it last; changing either order would assign values
      // to the wrong fields.
      this.cleanType = parcel.readString();
   }

   public int describeContents() {
      return 0;
   }

   public String getCleanType() {
      return this.cleanType;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.packageName);
      parcel.writeString(this.filePath);
      byte selectedFlag;
      if (this.selected) {
         selectedFlag = 1;
      } else {
         selectedFlag = 0;
      }

      // The byte widens to an int, matching the readInt on the reading side.
      parcel.writeInt(selectedFlag);
      parcel.writeString(this.cleanType);
   }
}
