/*
 * Plain holder for one place record as nine strings, filled either through the nine-argument
 * constructor or the setters and read back through the getters, with no checks or conversion on
 * any value.
 */
package com.tortaro.db;

public class Geo_Details
{

  /**
   * Leaves every field null until the setters run, as the DatabaseHandler read loops do.
   */
  public Geo_Details() {
  }
 String id;
 String latitude;
 String longitude;
 String chruch;
  String city;
  String state;
  String distance;
 String country;
  String email;


 /**
  * Parameters follow the table's column order (id, chruch, city, state, country, latitude,
  * longitude, distance, mail), not the field declaration order, matching how DatabaseHandler.getid
  * passes cursor positions 0 to 8.
  */
 public Geo_Details(String id,String chruch,String city, String state,String country,String latitude, String longitude,String distance,String mail){
  this.id = id;
  this.latitude = latitude;
  this.longitude = longitude;
  this.chruch = chruch;
  this.city = city;
  this.state = state;
  this.country = country;
  this.distance = distance;
  this.email = mail;
 }


 public String getlatitude(){
  return this.latitude;
 }
 public String getlongitude(){
 return this.longitude;
 }
 public String getcity(){
  return this.city;
 }
 public String getstate(){
 return this.state;
 }

 public String getid(){
  return this.id;
 }

 public String getchruch(){
  return this.chruch;
 }
 public String getdistance(){
  return this.distance;
 }
 public String getcountry(){
  return this.country;
 }
  public String getemail(){
    return this.email;
  }

  public void setlatitude(String latitude){
  this.latitude = latitude;
 }

 public void setstate(String state){
  this.state = state;
 }

 public void setlongitude(String longitude){
  this.longitude = longitude;
 }

 public void setcity(String city){
  this.city = city;
 } 
  public void setchruch(String chruch){
  this.chruch = chruch;
 }
  public void setid(String id){
  this.id = id;
 }
 public void setdistance(String distance){
  this.distance = distance;
 }

  public void setcountry(String country){
  this.country = country;
 }

  public void setemail(String email){
  this.email = email;
 }

}
