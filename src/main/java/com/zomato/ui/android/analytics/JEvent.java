/*
 * Holds one event as a name plus six free-form text slots, built through TrackingEventBuilder and
 * sent by AnalyticsTracker.sendEvent, which turns the slots into var1 to var6. The builder starts
 * every field as an empty string, so unset slots are blank and get dropped when sent. Many alias
 * setters map other vocabularies onto the same seven fields, and the last setter called for a
 * field wins.
 */
package com.zomato.ui.android.analytics;

/**
 * This is an event to be posted
 */
public class JEvent {

    /**
     * Final public fields, fixed once build runs; data1 to data6 become var1 to var6 in the sent
     * payload.
     */
    public final String eventName, data1, data2, data3, data4, data5, data6;

    private JEvent(TrackingEventBuilder builder) {
        this.eventName = builder.eventName;
        this.data1 = builder.data1;
        this.data2 = builder.data2;
        this.data3 = builder.data3;
        this.data4 = builder.data4;
        this.data5 = builder.data5;
        this.data6 = builder.data6;
    }

    /**
     * Shortcut for an event with a name and only the first slot set.
     */
    public static JEvent create(String eventName, String data1) {
        return new TrackingEventBuilder().setEventName(eventName).setData1(data1).build();
    }

    public static TrackingEventBuilder builder() {
        return new TrackingEventBuilder();
    }

    public static final class TrackingEventBuilder {

        private String eventName, data1, data2, data3, data4, data5, data6;

        /**
         * Empty strings rather than null keep build free of null fields; sendEvent still drops
         * them because they are blank.
         */
        private TrackingEventBuilder() {
            eventName = "";
            data1 = "";
            data2 = "";
            data3 = "";
            data4 = "";
            data5 = "";
            data6 = "";
        }

        public TrackingEventBuilder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public TrackingEventBuilder setData1(String data1) {
            this.data1 = data1;
            return this;
        }

        public TrackingEventBuilder setData2(String data2) {
            this.data2 = data2;
            return this;
        }

        public TrackingEventBuilder setData3(String data3) {
            this.data3 = data3;
            return this;
        }

        public TrackingEventBuilder setData4(String data4) {
            this.data4 = data4;
            return this;
        }

        public TrackingEventBuilder setData5(String data5) {
            this.data5 = data5;
            return this;
        }

        public TrackingEventBuilder setData6(String data6) {
            this.data6 = data6;
            return this;
        }

        // The names the ordering library calls the same fields by.
        public TrackingEventBuilder eventName(String eventName) {
            return setEventName(eventName);
        }

        /**
         * Aliases share slots as follows: data1 is also set by label, data1, firstValue,
         * eventValue, var1 and itemId; data2 by value, secondValue, var2, category, trigger and
         * zone; data3 by detail, pageType, thirdValue and url; data4 by extra, pageIds and
         * fourthValue; data5 by position, fifthValue and setPosition; data6 only by sixthValue.
         * For example, setItemId("12") followed by setLabel("x") leaves data1 as "x".
         */
        public TrackingEventBuilder setAction(String action) {
            return setEventName(action);
        }

        public TrackingEventBuilder action(String action) {
            return setEventName(action);
        }

        public TrackingEventBuilder setLabel(String label) {
            return setData1(label);
        }

        public TrackingEventBuilder label(String label) {
            return setData1(label);
        }

        public TrackingEventBuilder setValue(String value) {
            return setData2(value);
        }

        public TrackingEventBuilder value(String value) {
            return setData2(value);
        }

        public TrackingEventBuilder setDetail(String detail) {
            return setData3(detail);
        }

        public TrackingEventBuilder pageType(String pageType) {
            return setData3(pageType);
        }

        public TrackingEventBuilder setExtra(String extra) {
            return setData4(extra);
        }

        public TrackingEventBuilder pageIds(String pageIds) {
            return setData4(pageIds);
        }

        public TrackingEventBuilder position(String position) {
            return setData5(position);
        }

        public TrackingEventBuilder data1(String data1) {
            return setData1(data1);
        }

        public TrackingEventBuilder setFirstValue(String value) {
            return setData1(value);
        }

        public TrackingEventBuilder firstValue(String value) {
            return setData1(value);
        }

        public TrackingEventBuilder setSecondValue(String value) {
            return setData2(value);
        }

        public TrackingEventBuilder secondValue(String value) {
            return setData2(value);
        }

        public TrackingEventBuilder setThirdValue(String value) {
            return setData3(value);
        }

        public TrackingEventBuilder thirdValue(String value) {
            return setData3(value);
        }

        public TrackingEventBuilder setFourthValue(String value) {
            return setData4(value);
        }

        public TrackingEventBuilder fourthValue(String value) {
            return setData4(value);
        }

        public TrackingEventBuilder setFifthValue(String value) {
            return setData5(value);
        }

        public TrackingEventBuilder setSixthValue(String value) {
            return setData6(value);
        }

        public TrackingEventBuilder setName(String name) {
            return setEventName(name);
        }

        public TrackingEventBuilder setEventValue(String value) {
            return setData1(value);
        }

        public TrackingEventBuilder setVar1(String var1) {
            return setData1(var1);
        }

        public TrackingEventBuilder setVar2(String var2) {
            return setData2(var2);
        }

        public TrackingEventBuilder setItemId(String itemId) {
            return setData1(itemId);
        }

        public TrackingEventBuilder setCategory(String category) {
            return setData2(category);
        }

        public TrackingEventBuilder setTrigger(String trigger) {
            return setData2(trigger);
        }

        public TrackingEventBuilder setZone(String zone) {
            return setData2(zone);
        }

        public TrackingEventBuilder setUrl(String url) {
            return setData3(url);
        }

        /**
         * Goes through position, so it writes data5 like the other position setters.
         */
        public TrackingEventBuilder setPosition(String position) {
            return position(position);
        }

        /**
         * Copies the current values into a new event; later builder changes do not affect events
         * already built.
         */
        public JEvent build() {
            return new JEvent(this);
        }

    }
}
