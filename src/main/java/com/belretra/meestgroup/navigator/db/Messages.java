/*
 * Holds one message record: a completion value, a timestamp, two alternative message texts, and a
 * numeric sending type. AdapterUIMessages uses the sending type to choose which text to show.
 */
package com.belretra.meestgroup.navigator.db;

import java.io.Serializable;
import java.util.Date;

public class Messages implements Serializable {

 private int compleated;
 /**
  * Starts null; AdapterUIMessages calls toString on it, so it must be set before a record is
  * shown.
  */
 private Date time;
 private String message_sms;
 private String message_sns;
 /**
  * Stays 0 until set, and 0 makes AdapterUIMessages show the SMS text.
  */
 private int sending_type_id;
public int getCompleated() {
 return compleated;
 }
public void setCompleated(int compleated) {
 this.compleated = compleated;
 }
public Date getTime() {
 return time;
 }
public void setTime(Date time) {
 this.time = time;
 }
public String getMessage_sms() {
 return message_sms;
 }
public void setMessage_sms(String message_sms) {
 this.message_sms = message_sms;
 }
public String getMessage_sns() {
 return message_sns;
 }
public void setMessage_sns(String message_sns) {
 this.message_sns = message_sns;
 }
public int getSending_type_id() {
 return sending_type_id;
 }
public void setSending_type_id(int sending_type_id) {
 this.sending_type_id = sending_type_id;
 }

}
