/*
 * Computes a matching that pairs every edge node of a MatrixGraph with one vertex, working in
 * place on the graph's vertex rows, its Ematrix and its revEdgehash. Each round of the loop in
 * hopcroft_Karp clears the visited digits, then step1 picks start vertices into L0List and
 * unmatched edge nodes into L1List. step2 then runs a depth-first search from each start that
 * alternates vertex, edge and matched vertex, and keeps the stack whenever it ends on an unmatched
 * L1 edge. findecision flips each kept path into revEdgehash, rebuilds both matrices from it, and
 * ends the loop once every edge node is matched, or with a GraphException once a round keeps no
 * path, since then no perfect matching exists.
 */
package org.welrelix.cellMLonGPU.graph.manipulator.algorithm;

import java.util.ArrayList;
import java.util.Stack;

import org.welrelix.cellMLonGPU.graph.MatrixGraph;
import org.welrelix.cellMLonGPU.graph.exception.GraphException;
import org.welrelix.cellMLonGPU.utility.Pair;
import org.welrelix.cellMLonGPU.utility.PairList;

public class Hopcroft_Karp {

  private MatrixGraph graph;
  // グラフの頂点数
  private int graphsize;

  //Ematrixの幅を決定
  private int EMmax = 1;

  // 無向マッチンググラフの経路を示す行列
  // D-matrix（両頂点の対）
  // H.K method（前段のマッチング経路）、flag
  private int[][] Ematrix;

  /**
   * Shared cursor between depth_pathV and depth_pathE: the vertex or edge index that the next call
   * should enter.
   */
  private int v;
  /**
   * Set to 1 once a path has been recorded, which makes every pending depth_path call return at
   * once.
   */
  private int flag;
  /**
   * Indexed by edge; holds the matched vertex index plus one, or 0 while the edge is unmatched.
   */
  private int[] revEdgehash;

  // internal used to manage V set;
  private Stack<Integer> recstack;

  // Hopcroft_Karp method(resursive)
  private ArrayList<ArrayList<Integer>> recHKreslut;

  /**
   * Per-round marks: L0List holds start vertices, L1List unmatched edge ends; the rec lists are
   * scratch reset on every pass of step1.
   */
  private int[] L0List;
  private int[] L1List;
  private int[] recL1List;
  private int[] recL0List;

  public Hopcroft_Karp() {
    recHKreslut = new ArrayList<>();
  }

  public Hopcroft_Karp(MatrixGraph matrixGraph) {
    this();
    this.graph = matrixGraph;
    this.graphsize = matrixGraph.getGraphsize();
    this.Ematrix = matrixGraph.getEmatrix();
    this.revEdgehash = matrixGraph.getrevEdgehash();


  }

  public static void main(String[] args) throws GraphException {
  }

  // [アルゴリズム（疑似コード）]
  //   do(1) {
  //     (2) do(1-1) compute VR , VR , ER , ER ;
  //     (3) step1;
  //     (4) do(2-1) compute VR , VR , ER , ER ;
  //     (5) step2;
  //    } until (6)for all e in E;
  //
  // [詳細アルゴリズム（疑似コード—内外ループに分解：再帰版）]
  // L0: depth path search start node list
  // L1: depth path search end node list
  // L: average(L0) = average(L1)
  public PairList<Integer, Integer> hopcroft_Karp() throws GraphException {

    graph.clearVhash();
    graph.clearEhash();

    do {
      // 初期化
      System.gc();
      // Status digits must be cleared before step1, because step1 selects vertices whose status is
      // exactly 0.
      clearcondition();

      // step1 : the initial marking (算法１開始の候補点設定)
      step1();

      //次レイヤーのclear visited
      clearcondition2();

      step2();
    } while (!findecision());


    // ペア保存する。
    return createPairList();
  }

  /**
   * Runs only after judgmentmattinng has returned true, so every revEdgehash[n] is at least 1 and
   * the index revEdgehash[n] - 1 is valid; each pair holds the vertex id and the edge id that the
   * graph's reverse hashes give back.
   */
  private PairList<Integer, Integer> createPairList() {
    PairList<Integer, Integer> reslutpair = new PairList<>();

    for (int n = 0; n < graphsize; n++) {
      reslutpair.add(new Pair<Integer, Integer>(
        graph.getRevVhash().get(revEdgehash[n] - 1),
        graph.getRevEhash().get(n)));
    }
    graph.clearVhash();

    ArrayList<Integer> first = new ArrayList<Integer>();
    ArrayList<Integer> second = new ArrayList<Integer>();
    for (Pair<Integer, Integer> o : reslutpair) {
      if (!first.contains(o.getFirst())) {
        first.add(o.getFirst());
      }
      if (!second.contains(o.getSecond())) {
        second.add(o.getSecond());
      }
    }
    return reslutpair;
  }

  // イニシャライズ（アルゴリズム-疑似コード（2））
  public void clearcondition() {
    int n;
    for (n = 0; n < graphsize; n++) {
      int[] row = graph.getVmatrix().get(n);
      row[row.length - 1] = clearVisit(row[row.length - 1]);
    }
    for (n = 0; n < graphsize; n++) {
      Ematrix[n][EMmax] = clearVisit(Ematrix[n][EMmax]);
    }

    L0List = new int[graphsize];
    L1List = new int[graphsize];
    recL1List = new int[graphsize];
    recL0List = new int[graphsize];

    System.gc();
    
  }

  // イニシャライズ（アルゴリズム-疑似コード（2））
  public void clearcondition2() {
    int n;
    for (n = 0; n < graphsize; n++) {
      int[] row = graph.getVmatrix().get(n);
      row[row.length - 1] = clearVisit(row[row.length - 1]);
    }
    for (n = 0; n < graphsize; n++) {
      Ematrix[n][EMmax] = clearVisit(Ematrix[n][EMmax]);
    }
  }

  /**
   * Status cells keep the visited mark in the tens digit and the matched mark in the ones digit,
   * so 11 % 10 leaves 1: the visited mark is dropped and the match is kept.
   */
  private int clearVisit(int j) {
    return j % 10;
  }

  // 以下、step1 step2 のアルゴリズム（疑似コード内側ループ）
  // Step 1 typically involves finding an arbitrary maximal bipartite matching
  // (and not necessarily a maximum one).
  // It is thus an optional step, but it is very common to initialize M so as to
  // improve the running time of the algorithm in practice.
  public void step1() {
    // 初期化（無処理でOKなはず：Step1）
    int n;


    // #点を集めてくる
    for (n = 0; n < graphsize; n++) {
      int[] row = graph.getVmatrix().get(n);
      // Only vertices with status 0 (unmatched, not yet visited) become search starts.
      if (row[row.length - 1] % 10 == 0 && L0List[n] == 0) {
        L0List[n] = 1;
        recL0List[n] = 1;
        // visited
        visit(row);
      }
    }

    int flag = 0;
    do {
      for (int i = 0; i < graphsize; i++) {
        recL1List[i] = 0;
      }

			
      
      // #enode集めてくる、L0と異なり（ー）もあるので正のものだけ扱う
      for (int L0 = 0; L0 < graphsize; L0++) {
        int[] row = graph.getVmatrix().get(L0);
        // Vertex rows list edge index plus one; matched edges are stored negated, so the positive
        // test keeps only unmatched edges, and the final slot is the status.
        for (int jj = 0; jj < row.length - 1; jj++) {
          // # if there are a vertex adjacement to vstart=L0
          if (row[jj] > 0) {
            // # if the recL1[nn]=0 and the edge_is_visited=0
            if (recL1List[row[jj] - 1] == 0
              && Ematrix[row[jj] - 1][EMmax] / 10 == 0) {
              // # enode is visited
              recL1List[row[jj] - 1] = 1;
              // # e is visited
              Ematrix[row[jj] - 1][EMmax] = 10
                + (Ematrix[row[jj] - 1][EMmax] % 10);
            }
          }
        }
      }
			
      // step1.3 Let the set of all matched nodes be L1. # maximal matching
      for (int i = 0; i < graphsize; i++) {
        recL0List[i] = 0;
      }

      // Matched edges mark their vertex; the first unmatched edge found sets flag and ends the
      // outer do loop.
      for (int L1 = 0; L1 < graphsize; L1++) {
        // # L1のエッジの先がmatchingしているかmatchingしているものにvstartがあるのであれば
        // # 戻ってくる可能性があるということ
        if (havematching(Ematrix[L1][EMmax])) {
          int[] row = graph.getVmatrix()
            .get((Ematrix[L1][0]) - 1);

          // # is also visited ?
          if (recL0List[Ematrix[L1][0] - 1] == 0
            && row[row.length - 1] / 10 == 0) {
            // # vstart is visit
            recL0List[Ematrix[L1][0] - 1] = 1;
            row[row.length - 1] = 10 + (row[row.length - 1] % 10);
          }
        } else {
          // # unmatched edge's V node add
          if (L1List[L1] == 0) {
            L1List[L1] = 1;
            flag = 1;
          }
        }
      }
    } while (flag == 0);
  }

  public void step2() {
    recstack = new Stack<>();
    recHKreslut = new ArrayList<>();
    depth_path();
  }

  /*
   * L1で終わる頂点について、交互にパスを進む
   */
  private void depth_path() {
    int n;
    for (n = 0; n < graphsize; n++) {
      if (L0List[n] != 0) {
        v = n;
        recstack.push(n);
        flag = 0;
        depth_pathV();
        // result stack
        if (!recstack.isEmpty()) {
          recstack.clear();
        }
      }
    }
  }

  private void depth_pathV() {
    int tmp = v;
    // Marking the vertex visited before descending keeps a cycle through the same vertex from
    // being followed twice.
    int[] row = graph.getVmatrix().get(tmp);
    if (flag != 0) {
      return;
    } else {
      if (row[row.length - 1] / 10 == 1) {
        return;
      }
    }
    // # v is visit
    row[row.length - 1] = (row[row.length - 1] % 10) + 10;
    // t2 = e's count
    int m;
    // A 0 entry ends the edge list, while negative entries (the vertex's matched edge) are passed
    // over, so from a vertex only unmatched edges are followed.
    for (m = 0; m < row.length - 1 && flag == 0; m++) {
      // # if V node has a EdgeNode
      if (row[m] > 0) {
        // # next E node changes
        v = row[m] - 1;
        recstack.push(v);
        // # 深さ優先エッジを進む
        depth_pathE();
        if (flag == 0)
          recstack.pop();

      } else if (row[m] == 0) {
        return;
      }

    }
  }

  private void depth_pathE() {
    int tmp = v;
    if (flag != 0) {
      return;
    } else {
      if (Ematrix[tmp][EMmax] / 10 == 1) {
        return;
      }
    }
    // # E is visit
    Ematrix[tmp][EMmax] = (Ematrix[tmp][EMmax] % 10) + 10;
		
    // # エッジが見つかったので次を深さ優先で進む
    if (Ematrix[tmp][0] > 0) {
      v = Ematrix[tmp][0] - 1;
      recstack.push(v);
      // # 深さ優先頂点を進む
      depth_pathV();
      if (flag == 0)
        recstack.pop();
    } else if (Ematrix[tmp][0] == 0 && L1List[v] != 0) {
      // The stack alternates vertex, edge, vertex, edge, so an even size means the path ends on an
      // edge, e.g. [2, 5, 7, 3].
      if ((L1List[v] == 1) && (recstack.size() % 2 == 0)) {
        ArrayList<Integer> path = new ArrayList<Integer>();
        for (int l1 : recstack) {
          path.add(l1);
        }
        recHKreslut.add(path);
      }
      recstack.clear();
      flag = 1;
      return;
    }
  }

  // これが収束判定に必要
  // 各エッジのパスをたどり, revEdgehash を逐次更新.
  public boolean findecision() throws GraphException {

    // Without a path the matching stays as it is, and every later round would find none again.
    if (recHKreslut.isEmpty()) {
      throw new GraphException("structurally singular: no equation is left for some variable");
    }
    for (ArrayList<Integer> path : recHKreslut) {
      // Takes (vertex, edge) pairs. For [2, 5, 7, 3] with edge 5 matched to vertex 7 (value 8),
      // edge 5 becomes 3; the scan for 8 then finds nothing, and edge 3 becomes 8, which leaves
      // vertex 2 on edge 5 and vertex 7 on edge 3.
      for (int jj = 0; jj < path.size(); jj += 2) {
        if (revEdgehash[path.get(jj + 1)] != 0) {
          revEdgehash[path.get(jj + 1)] = 0;
        }

        for (int ll = 0; ll < graphsize; ll++) {
          // Frees the edge that this vertex held before; break means only the first such edge is
          // cleared.
          if (revEdgehash[ll] == path.get(jj) + 1) {
            revEdgehash[ll] = 0;
            break;
          }
        }
        revEdgehash[path.get(jj + 1)] = path.get(jj) + 1;


      }
    }

		
    recHKreslut.clear();
    return judgmentmattinng();
  }

  private boolean havematching(int n) {
    if (n % 10 == 0) {
      return false;
    } else {
      return true;
    }
  }

  
  private void visit(int[] matrix) {
    int m = matrix.length;
    matrix[m - 1] = 10 + (matrix[m - 1] % 10);
  }

  /*
   * 終了判定条件 [彩色グラフと見なし連結部がすべてのエッジを包含するか否か？]
   */
  private boolean judgmentmattinng() {
    //初期化
    for (int n = 0; n < graphsize; n++) {
      // initialization VertexMatrix
      Ematrix[n][0] = 0;
      Ematrix[n][EMmax] = 0;
      int[] row = graph.getVmatrix().get(n);
      for (int m = 0; m < row.length - 1; m++) {
        // Undoes the negation of the last round before the matches are marked again.
        row[m] = Math.abs(row[m]);
      }
      row[row.length - 1] = 0;
    }



    for (int ess = 0; ess < graphsize; ess++) {
      if (revEdgehash[ess] != 0) {
        int key = ess;
        int val = revEdgehash[ess] - 1;

        int[] row = graph.getVmatrix().get(val);
        // set center(from) vertex
        Ematrix[key][0] = val + 1;
        Ematrix[key][EMmax] = 1;
        // マッチしたエッジを負にして印を付ける
        for (int m = 0; m < row.length - 1; m++) {
          // Negating the entry hides the matched edge from the positive-entry tests in step1 and
          // depth_pathV.
          if (row[m] == key + 1) {
            row[m] *= -1;
            row[row.length - 1] = 1;
          } else if (row[m] == 0) {
            break;
          }
        }
      }
    }
    //エッジがすべて連結されているか否か
    for (int n = 0; n < graphsize; n++) {
      // The ones digit is nonzero only for edges that revEdgehash matched, so true means every
      // edge node has a vertex.
      if (Ematrix[n][EMmax] % 10 == 0) {
        return false;
      }
    }
    return true;
  }
}
