/*
 * A singly linked list of File nodes that serves as the workspace for the gallery's bubble sorts.
 * Nodes are appended recursively and reached by index from the head. Sorting reorders them by
 * swapping the File each node holds, not by relinking nodes. dateSwap puts newer files first, and
 * alphabeticalSwap orders names by character code.
 */
package com.miderel.pva;

import java.io.File;
import java.util.Date;

class LinkedList {

    static class Node {
        File file;
        Node next;

        Node(File file, Node next) {
            this.file=file;
            this.next = next;
        }
    }

    Node head;

    /**
     * Walks recursively to the tail, appends there and returns the unchanged head, so callers must
     * store the result in head when the list is empty.
     */
    public Node insert(Node head, File s) {
        if (head == null)
            return new Node(s, null);
        else {
            // recursive case

            head.next = insert(head.next, s);
            return head;
        }
    }

    int getCount(Node head) {
        if (head == null)
            return 0;
        else {
            return 1 + getCount(head.next);
        }
    }

    /**
     * There is no bounds check: an index at or past the count reaches a null node and throws
     * NullPointerException.
     */
    Node getNode(Node head, int index) {

        if (index == 0) {
            return head;
        } else
            return getNode(head.next, index - 1);
    }

    Long getDateofFile(Node head) {

        return head.file.lastModified();
    }

    Date convertToDate(long milliseconds) {

        return new Date(milliseconds);
    }

    int compareDates(Date date1, Date date2) {

        return date1.compareTo(date2);
    }

    void dateSwap(Node previous,Node current) {
        // Date.compareTo gives -1 only when previous is older, so the newer file moves forward and
        // equal times stay put.
        if (compareDates(convertToDate(getDateofFile(previous)) ,convertToDate(getDateofFile(current))) == -1) {
            swapData(previous,current);
        }
    }

    private Character getChar(String word,int index){
        return word.charAt(index);
        // Returns index'th character of given word.
    }

    private int getAsciiValue(Character c){
        return c;
        // Returns ASCII value of given character.
    }

    /**
     * Returns the character with the lower code, or null when both are equal, which compareStrings
     * treats as no difference.
     */
    private Character compareCharacters(Character char1,Character char2){

        if(getAsciiValue(char1) > getAsciiValue(char2)){
            return char2;
        }
        else if (getAsciiValue(char2) > getAsciiValue(char1)){

            return char1;
        }else{
            return null;
        }
        // If char1's Ascii value is bigger, it returns char2.
    }

    String getNameofFile(Node current){


        return current.file.getName();
    }

    /**
     * For example, "b.jpg" and "a.jpg" differ at index 0. compareCharacters returns 'a', which is
     * not word1's character there, so word2 is returned.
     */
    private String compareStrings(String word1,String word2){

        int a = Math.min(word1.length(), word2.length());
        int index;
        // Finds the first index where the two words differ.
        for (index=0;index<a;index++){

            if(compareCharacters(getChar(word1,index),getChar(word2,index)) != null){
                break;
            }
        }

        if(index == a){
            // One word is a prefix of the other; the shorter one comes first.
            return word1.length() <= word2.length() ? word1 : word2;
        }

        if((compareCharacters(getChar(word1,index),getChar(word2,index))).equals(getChar(word1,index))){
            return word1;
            // If word1 has is 'smaller' alphabetically it returns word1.
        }else{
            return word2;
        }

    }

    void alphabeticalSwap(Node node1,Node node2){

        if((getNameofFile(node1).equals(compareStrings(getNameofFile(node1),getNameofFile(node2))))){

            // pass
        }else{
            swapData(node2,node1);
        }
    }

    public void swapData(Node node1, Node node2) {
        File temp = node1.file;
        node1.file = node2.file;
        node2.file = temp;
    }
}
