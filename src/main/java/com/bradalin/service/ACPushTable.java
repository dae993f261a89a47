/*
 * Describes one table for push watching: a class name, a column list, a primary key and an
 * operation type from the four constants. equals and hashCode use only className and primaryKey.
 * Two instances with the same table and key therefore match even when their columns or opType
 * differ. Both fields must be non-null for equals and hashCode to work.
 */
package com.bradalin.service;

import java.util.Arrays;

public class ACPushTable {

  public static final int OPTYPE_CREATE = 1;
  public static final int OPTYPE_REPLACE = 2;
  public static final int OPTYPE_UPDATE = 3;
  public static final int OPTYPE_DELETE = 4;

  private String className;
  private String[] columes;
  private ACObject primaryKey;
  /**
   * Left at 0 by the no-argument and two-argument constructors, which matches none of the OPTYPE
   * constants.
   */
  private int opType;

  public ACPushTable(){}

  public ACPushTable(String className,ACObject primaryKey){
    this.className = className;
    this.primaryKey = primaryKey;
  }

  public ACPushTable(String className,String[] columes,ACObject primaryKey,int opType){
    this.className = className;
    this.columes = columes;
    this.primaryKey = primaryKey;
    this.opType = opType;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String[] getColumes() {
    return columes;
  }

  public void setColumes(String[] columes) {
    this.columes = columes;
  }

  public ACObject getPrimaryKey() {
    return primaryKey;
  }

  public void setPrimaryKey(ACObject primaryKey) {
    this.primaryKey = primaryKey;
  }

  public void setOpType(int opType) {
    this.opType = opType;
  }

  public int getOpType() {
    return opType;
  }


  @Override
  public boolean equals(Object object) {
    if(this == object){
      return true;
    }
    if(object == null||getClass() != object.getClass()){
      return false;
    }

    ACPushTable that = (ACPushTable) object;

    if(!that.className.equals(className)){
      return false;
    }

    if(!that.primaryKey.equals(primaryKey)){
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals compares, so equal instances always hash alike.
    return 31 * className.hashCode() + primaryKey.hashCode();
  }

  @Override
  public String toString() {
    return "ACPushTable{" +
        "className='" + className + '\'' +
        ", columes=" + Arrays.toString(columes) +
        ", primaryKey=" + primaryKey +
        '}';
  }
}
