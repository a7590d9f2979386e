/*
 * Declares the sort state contract: a distance flag plus integer cost and rating sort codes, each
 * with a setter and getter.
 */
package com.application.zomato.filter;

public interface FilterSettings {
	
	public void setSortByDistance(boolean sortByDistance);
	
	public void setCostSort(int costSort);
	
	public void setRatingSort(int ratingSort);
	
	public int getRatingSort();
	
	public int getCostSort();
	
	public boolean isSortByDistance();

}
