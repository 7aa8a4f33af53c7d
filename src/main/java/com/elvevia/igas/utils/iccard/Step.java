/*
 * Lists every card-handling step for the 4442 and 102 flows. Each step is tagged with a StepType,
 * a failure level and a progress value. In the card utilities, BT steps issue btCardReader
 * commands and NET steps make HttpUtil calls. RSCT4442, CSC4442, RSCT102 and CSC102 are the only
 * steps marked CRITICAL. The progress value can change: each constant is a single shared instance,
 * so a setValue change is seen by every user until it is set again.
 */
package com.elvevia.igas.utils.iccard;

public enum Step {
    INIT(StepType.BT),
    DOWNBIN(StepType.NET),
    CHECKVER(StepType.BT),
    SUCCESS(StepType.DEFAULT),

    CHK4442(StepType.BT),
    SRD4442(StepType.BT),
    PARSE4442_INFO(StepType.NET),
    CHECK4442_DATA(StepType.NET),
    RSCT4442(StepType.BT, FailedLevel.CRITICAL),
    CSC4442(StepType.BT, FailedLevel.CRITICAL),
    SWR44442(StepType.BT),

    CHK102(StepType.BT),
    RSCT102(StepType.BT, FailedLevel.CRITICAL),
    SRD102_01602(StepType.BT),
    CSC102(StepType.BT, FailedLevel.CRITICAL),
    BUYGAS(StepType.NET),
    SRD102_10064(StepType.BT),
    SWR102_10064(StepType.BT),
    SYN(StepType.NET),
    PARSE_GC102_INFO(StepType.NET);

    /**
     * Stays 0 until setValue is called, because no constant uses a constructor that takes a value.
     */
    private int value = 0;
    private StepType stepType = StepType.DEFAULT;
    /**
     * Every constructor overwrites this, and the one-argument constructor always sets it to
     * NORMAL.
     */
    private FailedLevel level = FailedLevel.NORMAL;

    Step(StepType stepType) {
        this.stepType = stepType;
        this.level = FailedLevel.NORMAL;
    }

    Step(StepType stepType, int value) {
        this.value = value;
        this.stepType = stepType;
        this.level = FailedLevel.NORMAL;
    }

    Step(StepType stepType, FailedLevel level) {
        this.stepType = stepType;
        this.level = level;
    }

    Step(StepType stepType, FailedLevel level, int value) {
        this.value = value;
        this.stepType = stepType;
        this.level = level;
    }

    public StepType getStepType() {
        return stepType;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes a global constant. The card utilities set these values inside getSteps before
     * returning their step list.
     */
    public void setValue(int val) {
        value = val;
    }

    public Step.FailedLevel getLevel() {
        return level;
    }

    public enum StepResult {
        SUCCESS,
        FAILED,
        TIMEOUT
    }

    public enum FailedLevel {
        NORMAL,
        CRITICAL
    }

    public enum StepType {
        BT,
        NET,
        DEFAULT
    }
}
