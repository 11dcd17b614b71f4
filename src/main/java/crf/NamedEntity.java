/*
 * Holds one recognized entity: its text, its annotation label, begin and end offsets and an
 * optional lemma.
 */
package crf;

public class NamedEntity {

    private String entity;
    private String annotation;
    private int begin;
    private int end;
    private String lemma;

    /**
     * Leaves lemma null, as the other constructors do.
     */
    public NamedEntity(){
        entity="";
        annotation="";
        begin=0;
        end=0;
    }

    public NamedEntity(String e, String a){
        this(e,a,0,0);
    }

    public NamedEntity(String e, String a, int begin, int end ){
        entity=e;
        annotation=a;
        this.begin = begin;
        this.end = end;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getEntity() {
        return entity;
    }

    public void setAnnotation(String annotation) {
        this.annotation = annotation;
    }

    public String getAnnotation() {
        return annotation;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * Offsets of 0 and 0 count as unset and print only entity and annotation, e.g. "Paris LOC";
     * otherwise the offsets and lemma follow, and an unset lemma prints as null.
     */
    public String toString(){
        if(begin==0 && end==0)
            return entity+" "+annotation;
        else
            return entity+" "+annotation+" "+getBegin()+" "+getEnd()+" "+lemma;
    }

    public void setLemma(String lemma) {
        this.lemma = lemma;
    }

    public String getLemma() {
        return lemma;
    }
}
