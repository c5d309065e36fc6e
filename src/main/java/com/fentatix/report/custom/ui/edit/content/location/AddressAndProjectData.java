/*
 * Value pair holding the address and project name resolved for a location; the constructor does
 * not check either value for null.
 */
package com.fentatix.report.custom.ui.edit.content.location;

public class AddressAndProjectData {
  public final String nearestLocation;
  public final String nearestProject;

  public AddressAndProjectData(final String nearestLocation, final String nearestProject) {
    this.nearestLocation = nearestLocation;
    this.nearestProject = nearestProject;

  }
}
