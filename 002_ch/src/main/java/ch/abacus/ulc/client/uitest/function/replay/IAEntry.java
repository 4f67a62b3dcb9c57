/*
 * Entry operations: prompt, its prompt list, browsing prior or next, and findNearest.
 */
package ch.abacus.ulc.client.uitest.function.replay;

public interface IAEntry {
    
    void prompt();
    
    IAPromptList promptList();
    
    IAEntry browsePrior();
    
    IAEntry browseNext();
    
    IAEntry findNearest();
    
}
