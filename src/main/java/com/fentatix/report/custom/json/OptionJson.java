/*
 * Mutable holder for one option's title and order, compared and hashed on both fields.
 */
package com.fentatix.report.custom.json;

public class OptionJson
{
   private String optionTitle;
   
   /**
    * A plain int, so an option whose order was never set reads as 0.
    */
   private int optionOrder;

   public final String getOptionTitle()
   {
      return optionTitle;
   }

   public final void setOptionTitle(String optionTitle)
   {
      this.optionTitle = optionTitle;
   }

   public final int getOptionOrder()
   {
      return optionOrder;
   }

   public final void setOptionOrder(int optionOrder)
   {
      this.optionOrder = optionOrder;
   }

   @Override
   public String toString() {
      return "OptionJson [optionTitle=" + optionTitle + ", optionOrder="
            + optionOrder + "]";
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + optionOrder;
      result = prime * result
            + ((optionTitle == null) ? 0 : optionTitle.hashCode());
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (!(obj instanceof OptionJson))
         return false;
      OptionJson other = (OptionJson) obj;
      if (optionOrder != other.optionOrder)
         return false;
      if (optionTitle == null) {
         if (other.optionTitle != null)
            return false;
      } else if (!optionTitle.equals(other.optionTitle))
         return false;
      return true;
   } 

}
