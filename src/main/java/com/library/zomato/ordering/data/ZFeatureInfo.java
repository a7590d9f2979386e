/*
 * Holds header text, a header image and an ordered list of instructions. The list is stored as the
 * JSON's wrapper containers and is converted to and from plain ZInstruction lists on each get and
 * set.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ZFeatureInfo implements Serializable {

    @SerializedName("header_text")
    @Expose
    private String headerText = "";

    @SerializedName("header_image")
    @Expose
    private String headerImage = "";

    @SerializedName("instructions")
    @Expose
    private ArrayList<ZInstruction.Container> instructionSet;

    ZFeatureInfo(){
        instructionSet = new ArrayList<ZInstruction.Container>();
    }

    /**
     * Builds a new list on every call, in stored order, so changes to the result do not reach this
     * object; a null stored list gives an empty result.
     */
    public ArrayList<ZInstruction> getInstructionSet() {
        ArrayList<ZInstruction> instructions = new ArrayList<>();
        if(instructionSet!=null){
            for(ZInstruction.Container container : instructionSet){
                instructions.add(container.getInstruction());
            }
        }
        return instructions;

    }

    /**
     * Wraps each instruction in a fresh Container and replaces the stored list; a null argument
     * throws NullPointerException in the loop.
     */
    public void setInstructionSet(ArrayList<ZInstruction> instructionSet) {
        this.instructionSet = new ArrayList<>();
        for(ZInstruction instruction : instructionSet){
            ZInstruction.Container container = new ZInstruction.Container();
            container.setInstruction(instruction);
            this.instructionSet.add(container);
        }
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }
}
